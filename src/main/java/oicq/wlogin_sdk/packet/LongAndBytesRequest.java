/*
 * Builds a command 327 request with a 4-byte uin, then key and blob, each preceded by a short
 * length.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class LongAndBytesRequest extends Packet
{
  public LongAndBytesRequest() {
    this.command = 327;
  }

  public final byte[] buildLongTwoBlocks(long uin, byte[] key, byte[] blob) {
    if (key == null) key = new byte[0];
    if (blob == null) blob = new byte[0];

    int keyLen = clampLength(key, 32);
    int blobLen = clampLength(blob, 32);

    // Null key or blob counts as empty. Example: a 16-byte key and an empty blob give 4 + 2 + 16 +
    // 2 + 0 = 24 bytes, with the blob length at offset 22.
    int total = 4 + 2 + keyLen + 2 + blobLen;
    byte[] body = new byte[total];
    ByteUtil.writeInt(body, 0, uin);
    ByteUtil.writeShort(body, 4, keyLen);
    System.arraycopy(key, 0, body, 6, keyLen);
    int pos = 6 + keyLen;
    ByteUtil.writeShort(body, pos, blobLen);
    System.arraycopy(blob, 0, body, pos + 2, blobLen);

    writeHeader(this.command);
    appendBody(body, body.length);
    fillLength();
    return toBytes();
  }
}
