/*
 * Parses a command 336 response body laid out as a 4-byte code, a 1-byte flag, a 2-byte length and
 * that many payload bytes.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class HeaderResponse extends Packet
{
  public int payloadLength = 0;

  public HeaderResponse() {
    this.command = 336;
  }

  @Override
  public final Boolean isComplete() {
    // Seven fixed bytes must be present before the length at offset 5 is read; payloadLength stays
    // unchanged until the whole payload has arrived.
    if (this.bodyLength < 7) return Boolean.valueOf(false);
    int v1 = ByteUtil.readShort(this.buffer, this.headerLength + 5);
    if (this.bodyLength < 7 + v1) return Boolean.valueOf(false);
    this.payloadLength = v1;
    return Boolean.valueOf(true);
  }

  public final int getCode() {
    return ByteUtil.readInt(this.buffer, this.headerLength);
  }

  public final byte getFlag() {
    return (byte)(ByteUtil.readByte(this.buffer, this.headerLength + 4) & 0xFF);
  }
}
