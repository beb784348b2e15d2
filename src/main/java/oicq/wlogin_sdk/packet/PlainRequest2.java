/*
 * Builds a command 323 request whose body is a copy of data, with bodyLength3 recording its size.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequest2 extends Packet
{
  public int bodyLength3 = 0;

  public PlainRequest2() {
    this.command = 323;
  }

  public final byte[] buildPacket(byte[] data) {
    // data must not be null, since there is no empty fallback here.
    this.bodyLength3 = data.length;
    byte[] body = new byte[this.bodyLength3];
    System.arraycopy(data, 0, body, 0, data.length);
    writeHeader(this.command);
    appendBody(body, this.bodyLength3);
    fillLength();
    return toBytes();
  }
}
