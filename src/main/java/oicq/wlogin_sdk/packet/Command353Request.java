/*
 * Sets the command code to 353 and adds no body-building method.
 */
package oicq.wlogin_sdk.packet;

public final class Command353Request extends Packet
{
  public Command353Request() {
    this.command = 353;
  }
}
