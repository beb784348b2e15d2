/*
 * Builds a command 324 request. Its body is a block count followed by the non-empty input blocks,
 * and the whole body is encrypted as one unit with the caller's key. Each builder makes two passes
 * using the same null-and-empty tests. The first pass counts the blocks and sizes the buffer, and
 * the second copies them, so the two passes must stay identical. After encryption each builder
 * calls writeHeader, appendBody, fillLength and toBytes in that order.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;
import oicq.wlogin_sdk.tools.CipherUtil;

public final class EncryptedMultiPartRequest extends Packet
{
  /**
   * Each build sets this to the ciphertext length, not the plaintext length; it stays 0 until a
   * build runs.
   */
  public int payloadLength = 0;

  public EncryptedMultiPartRequest() {
    this.command = 324;
  }

  // Body: count of non-empty blocks, then those blocks back to back, encrypted with key.
  public final byte[] buildPacket5(byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] key) {
    int blocks = 0;
    int total = 0;

    // Null or zero-length blocks are neither counted nor sized, so they leave no gap in the body.
    if ((v1 != null) && (v1.length > 0)) {
      total += v1.length;
      blocks++;
    }
    if ((v2 != null) && (v2.length > 0)) {
      total += v2.length;
      blocks++;
    }
    if ((v3 != null) && (v3.length > 0)) {
      total += v3.length;
      blocks++;
    }
    if ((v4 != null) && (v4.length > 0)) {
      total += v4.length;
      blocks++;
    }

    // Two extra bytes hold the block count. Example: v1 of 3 bytes, v2 null, v3 of 5 bytes and v4
    // empty give blocks 2 and total 10, with v1 at offsets 2 to 4 and v3 at 5 to 9.
    total += 2;
    byte[] plain = new byte[total];
    ByteUtil.writeShort(plain, 0, blocks);

    int offset = 2;
    if ((v1 != null) && (v1.length > 0)) {
      System.arraycopy(v1, 0, plain, offset, v1.length);
      offset += v1.length;
    }
    if ((v2 != null) && (v2.length > 0)) {
      System.arraycopy(v2, 0, plain, offset, v2.length);
      offset += v2.length;
    }
    if ((v3 != null) && (v3.length > 0)) {
      System.arraycopy(v3, 0, plain, offset, v3.length);
      offset += v3.length;
    }
    // The last block does not advance offset because nothing follows it.
    if ((v4 != null) && (v4.length > 0)) {
      System.arraycopy(v4, 0, plain, offset, v4.length);
    }

    byte[] encrypted = CipherUtil.encrypt(plain, plain.length, key);
    this.payloadLength = encrypted.length;
    writeHeader(this.command);
    appendBody(encrypted, encrypted.length);
    fillLength();
    return toBytes();
  }

  /**
   * Same layout as buildPacket5, but with seven blocks; the eighth argument is the key. If all
   * seven are skipped, the plaintext is just two bytes holding count 0.
   */
  public final byte[] buildPacket8(byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, byte[] key) {
    int blocks = 0;
    int total = 0;

    if ((v1 != null) && (v1.length > 0)) {
      total += v1.length;
      blocks++;
    }
    if ((v2 != null) && (v2.length > 0)) {
      total += v2.length;
      blocks++;
    }
    if ((v3 != null) && (v3.length > 0)) {
      total += v3.length;
      blocks++;
    }
    if ((v4 != null) && (v4.length > 0)) {
      total += v4.length;
      blocks++;
    }
    if ((v5 != null) && (v5.length > 0)) {
      total += v5.length;
      blocks++;
    }
    if ((v6 != null) && (v6.length > 0)) {
      total += v6.length;
      blocks++;
    }
    if ((v7 != null) && (v7.length > 0)) {
      total += v7.length;
      blocks++;
    }

    total += 2;
    byte[] plain = new byte[total];
    ByteUtil.writeShort(plain, 0, blocks);

    int offset = 2;
    if ((v1 != null) && (v1.length > 0)) {
      System.arraycopy(v1, 0, plain, offset, v1.length);
      offset += v1.length;
    }
    if ((v2 != null) && (v2.length > 0)) {
      System.arraycopy(v2, 0, plain, offset, v2.length);
      offset += v2.length;
    }
    if ((v3 != null) && (v3.length > 0)) {
      System.arraycopy(v3, 0, plain, offset, v3.length);
      offset += v3.length;
    }
    if ((v4 != null) && (v4.length > 0)) {
      System.arraycopy(v4, 0, plain, offset, v4.length);
      offset += v4.length;
    }
    if ((v5 != null) && (v5.length > 0)) {
      System.arraycopy(v5, 0, plain, offset, v5.length);
      offset += v5.length;
    }
    if ((v6 != null) && (v6.length > 0)) {
      System.arraycopy(v6, 0, plain, offset, v6.length);
      offset += v6.length;
    }
    if ((v7 != null) && (v7.length > 0)) {
      System.arraycopy(v7, 0, plain, offset, v7.length);
    }

    byte[] encrypted = CipherUtil.encrypt(plain, plain.length, key);
    this.payloadLength = encrypted.length;
    writeHeader(this.command);
    appendBody(encrypted, encrypted.length);
    fillLength();
    return toBytes();
  }
}
