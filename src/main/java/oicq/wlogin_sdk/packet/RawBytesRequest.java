/*
 * Appends the given bytes as the body without copying them first; null is sent as an empty body.
 */
package oicq.wlogin_sdk.packet;

public final class RawBytesRequest extends Packet
{
    public RawBytesRequest() {
        command = 403;
    }
    
    public final byte[] encode(byte[] array) {
        if (array == null) {
            array = new byte[0];
        }
        this.writeHeader(command);
        this.appendBody(array, array.length);
        this.fillLength();
        return this.toBytes();
    }
}
