/*
 * Builds a command 325 request whose body is a copy of data, storing its size in bodyLength4.
 */
package oicq.wlogin_sdk.packet;

public final class RawRequest2 extends Packet
{
  public int bodyLength4 = 0;

  public RawRequest2() {
    this.command = 325;
  }

  public final byte[] buildPacket(byte[] data) {
    // Null data yields an empty body and a bodyLength4 of 0.
    if (data == null) data = new byte[0];
    this.bodyLength4 = data.length;
    byte[] body = new byte[this.bodyLength4];
    System.arraycopy(data, 0, body, 0, data.length);
    writeHeader(this.command);
    appendBody(body, body.length);
    fillLength();
    return toBytes();
  }
}
