/*
 * Sends a copy of the given bytes as the request body, and substitutes 16 zero bytes when the
 * argument is null.
 */
package oicq.wlogin_sdk.packet;

public final class CopyBytesRequest extends Packet
{
    public CopyBytesRequest() {
        command = 1025;
    }
    
    public final byte[] encode(byte[] array) {
        if (array == null) {
            array = new byte[16];
        }
        final byte[] array2 = new byte[array.length];
        System.arraycopy(array, 0, array2, 0, array.length);
        this.writeHeader(command);
        this.appendBody(array2, array2.length);
        this.fillLength();
        return this.toBytes();
    }
}
