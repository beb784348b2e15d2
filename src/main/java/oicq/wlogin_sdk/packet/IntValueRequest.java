/*
 * Builds a command 340 request whose body is the given int written into four bytes by
 * ByteUtil.writeInt.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class IntValueRequest extends Packet
{
  public IntValueRequest() {
    this.command = 340;
  }

  public final byte[] buildIntValue(int value) {
    byte[] body = new byte[4];
    ByteUtil.writeInt(body, 0, value);
    writeHeader(this.command);
    appendBody(body, body.length);
    fillLength();
    return toBytes();
  }
}
