/*
 * Builds a command 328 request from three length-prefixed byte blocks and three values, each value
 * written into four bytes.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class MultiFieldRequest extends Packet
{
  public MultiFieldRequest() {
    this.command = 328;
  }

  public final byte[] buildMultiField(byte[] v1, long v2, long v3, long v4, byte[] v5, byte[] v6) {
    // Null blocks are sent as empty, with a length prefix of 0.
    if (v1 == null) v1 = new byte[0];
    if (v5 == null) v5 = new byte[0];
    if (v6 == null) v6 = new byte[0];

    int len1 = clampLength(v1, 32);
    int len5 = clampLength(v5, 32);
    int len6 = clampLength(v6, 32);
    int pos = 0;

    // The layout is short len1, v1, then v2, v3 and v4 at four bytes each, then short len5, v5,
    // short len6, v6; pos tracks the write offset. Example: len1 2, len5 0 and len6 3 give 2 + 2 +
    // 12 + 2 + 0 + 2 + 3 = 23 bytes.
    byte[] body = new byte[2 + len1 + 4 + 4 + 4 + 2 + len5 + 2 + len6];
    ByteUtil.writeShort(body, pos, len1);
    pos += 2;
    System.arraycopy(v1, 0, body, pos, len1);
    pos += len1;
    ByteUtil.writeInt(body, pos, v2);
    pos += 4;
    ByteUtil.writeInt(body, pos, v3);
    pos += 4;
    ByteUtil.writeInt(body, pos, v4);
    pos += 4;
    ByteUtil.writeShort(body, pos, len5);
    pos += 2;
    System.arraycopy(v5, 0, body, pos, len5);
    pos += len5;
    ByteUtil.writeShort(body, pos, len6);
    pos += 2;
    System.arraycopy(v6, 0, body, pos, len6);

    writeHeader(this.command);
    appendBody(body, body.length);
    fillLength();
    return toBytes();
  }
}
