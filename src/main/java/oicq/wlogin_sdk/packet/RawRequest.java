/*
 * Copies the given bytes into the body and sends an empty body for null; length records the last
 * size.
 */
package oicq.wlogin_sdk.packet;

public final class RawRequest extends Packet
{
    int length = 0;
    
    public RawRequest() {
        command = 260;
    }
    
    public final byte[] encode(byte[] array) {
        if (array == null) {
            array = new byte[0];
        }
        this.length = array.length;
        final byte[] array2 = new byte[this.length];
        System.arraycopy(array, 0, array2, 0, array.length);
        this.writeHeader(command);
        this.appendBody(array2, this.length);
        this.fillLength();
        return this.toBytes();
    }
}
