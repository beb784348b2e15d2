/*
 * Sets the command code to 356 and adds no body-building method.
 */
package oicq.wlogin_sdk.packet;

public final class Command356Request extends Packet
{
  public Command356Request() {
    this.command = 356;
  }
}
