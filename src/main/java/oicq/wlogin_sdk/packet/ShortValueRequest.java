/*
 * Builds a command 339 request whose body is the given value written as a two-byte short.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class ShortValueRequest extends Packet
{
  public ShortValueRequest() {
    this.command = 339;
  }

  public final byte[] buildShortValue(int value) {
    byte[] body = new byte[2];
    ByteUtil.writeShort(body, 0, value);
    writeHeader(this.command);
    appendBody(body, body.length);
    fillLength();
    return toBytes();
  }
}
