/*
 * Copies the given bytes into a request body; a null argument becomes 16 zero bytes, and length
 * records that size.
 */
package oicq.wlogin_sdk.packet;

public final class SizedBytesRequest extends Packet
{
    int length = 0;
    
    public SizedBytesRequest() {
        command = 404;
    }
    
    public final byte[] encode(byte[] array) {
        if (array == null) {
            array = new byte[16];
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
