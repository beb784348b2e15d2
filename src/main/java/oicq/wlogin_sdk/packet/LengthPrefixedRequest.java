/*
 * Builds a command 322 request whose body is headerFlag as a short, a short length, then that many
 * bytes of data.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class LengthPrefixedRequest extends Packet
{
  int headerFlag = 0;
  int totalLength = 0;

  public LengthPrefixedRequest() {
    this.command = 322;
  }

  public final byte[] buildPacket(byte[] data) {
    // Null data is sent as an empty block, giving a four-byte body whose length field is 0.
    if (data == null) data = new byte[0];

    int len = clampLength(data, 32);
    this.totalLength = (len + 4);

    byte[] body = new byte[this.totalLength];
    ByteUtil.writeShort(body, 0, this.headerFlag);
    ByteUtil.writeShort(body, 2, len);
    System.arraycopy(data, 0, body, 4, len);

    writeHeader(this.command);
    appendBody(body, body.length);
    fillLength();
    return toBytes();
  }
}
