/*
 * Parses a command 326 response body. It holds four leading bytes that no method here reads, two
 * length-prefixed blocks, a short read by getTrailerInt, and a length-prefixed trailer block.
 * isComplete must return true first, since the getters size their copies from the lengths it
 * stores.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class TlvResponse extends Packet
{
  public int firstLength = 0;
  public int secondLength = 0;
  public int trailerLength = 0;

  public TlvResponse() {
    this.command = 326;
  }

  // Reads the three block lengths and checks the body holds all of them.
  @Override
  public final Boolean isComplete() {
    // The twelve fixed bytes are the four leading bytes, two block length shorts, the trailer
    // short and the trailer length short.
    if (this.bodyLength < 12) return Boolean.valueOf(false);
    int v1 = ByteUtil.readShort(this.buffer, this.headerLength + 4);
    if (this.bodyLength < 12 + v1) return Boolean.valueOf(false);
    this.firstLength = v1;

    int v2 = ByteUtil.readShort(this.buffer, this.headerLength + 6 + this.firstLength);
    if (this.bodyLength < 12 + this.firstLength + v2) return Boolean.valueOf(false);
    this.secondLength = v2;

    // Example: firstLength 3 and secondLength 5 put the trailer short at offset 16, the trailer
    // length at 18 and the trailer block from 20, all relative to headerLength.
    int v3 = ByteUtil.readShort(this.buffer, this.headerLength + 10 + this.firstLength + this.secondLength);
    if (this.bodyLength < 12 + this.firstLength + this.secondLength + v3) return Boolean.valueOf(false);
    this.trailerLength = v3;

    return Boolean.valueOf(true);
  }

  public final byte[] getFirstBlock() {
    byte[] data = new byte[this.firstLength];
    System.arraycopy(this.buffer, this.headerLength + 6, data, 0, this.firstLength);
    return data;
  }

  public final byte[] getSecondBlock() {
    byte[] data = new byte[this.secondLength];
    System.arraycopy(this.buffer, this.headerLength + 8 + this.firstLength, data, 0, this.secondLength);
    return data;
  }

  public final int getTrailerInt() {
    return ByteUtil.readShort(this.buffer, this.headerLength + 8 + this.firstLength + this.secondLength);
  }

  public final byte[] getTrailerBlock() {
    byte[] data = new byte[this.trailerLength];
    System.arraycopy(this.buffer, this.headerLength + 12 + this.firstLength + this.secondLength, data, 0, this.trailerLength);
    return data;
  }
}
