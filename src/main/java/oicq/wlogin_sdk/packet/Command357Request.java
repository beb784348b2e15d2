/*
 * Sets the command code to 357 and adds no body-building method.
 */
package oicq.wlogin_sdk.packet;

public final class Command357Request extends Packet
{
  public Command357Request() {
    this.command = 357;
  }
}
