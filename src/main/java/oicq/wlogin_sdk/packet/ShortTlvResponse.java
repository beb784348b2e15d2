/*
 * Parses a command 329 response body: a short at offset 0, read by getCommand, then three blocks,
 * each preceded by a short length. isComplete must return true before the block getters are used,
 * because they size their copies from the fields it sets. Until then the getters return empty
 * arrays.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class ShortTlvResponse extends Packet
{
  /**
   * secondLength holds the length of the block getFirstBlock returns, trailerLength the length of
   * getSecondBlock's block, and thirdLength the length of getTrailerBlock's block.
   */
  public int secondLength = 0;
  public int trailerLength = 0;
  public int thirdLength = 0;

  public ShortTlvResponse() {
    this.command = 329;
  }

  // Reads the three block lengths and checks the body holds all of them.
  @Override
  public final Boolean isComplete() {
    // The eight fixed bytes are the command short plus three length shorts. Example: block lengths
    // 4, 2 and 3 need a body of at least 17 bytes, with the second length at offset 8 and the
    // third at offset 12.
    if (this.bodyLength < 8) return Boolean.valueOf(false);
    int v1 = ByteUtil.readShort(this.buffer, this.headerLength + 2);
    if (this.bodyLength < 8 + v1) return Boolean.valueOf(false);
    this.secondLength = v1;

    int v2 = ByteUtil.readShort(this.buffer, this.headerLength + 2 + 2 + this.secondLength);
    if (this.bodyLength < 8 + this.secondLength + v2) return Boolean.valueOf(false);
    this.trailerLength = v2;

    int v3 = ByteUtil.readShort(this.buffer, this.headerLength + 2 + 2 + this.secondLength + 2 + this.trailerLength);
    if (this.bodyLength < 8 + this.secondLength + this.trailerLength + v3) return Boolean.valueOf(false);
    this.thirdLength = v3;

    return Boolean.valueOf(true);
  }

  public final int getCommand() {
    return ByteUtil.readShort(this.buffer, this.headerLength);
  }

  public final byte[] getFirstBlock() {
    byte[] data = new byte[this.secondLength];
    System.arraycopy(this.buffer, this.headerLength + 2 + 2, data, 0, this.secondLength);
    return data;
  }

  public final byte[] getSecondBlock() {
    byte[] data = new byte[this.trailerLength];
    System.arraycopy(this.buffer, this.headerLength + 2 + 2 + this.secondLength + 2, data, 0, this.trailerLength);
    return data;
  }

  public final byte[] getTrailerBlock() {
    byte[] data = new byte[this.thirdLength];
    System.arraycopy(this.buffer, this.headerLength + 2 + 2 + this.secondLength + 2 + this.trailerLength + 2, data, 0, this.thirdLength);
    return data;
  }
}
