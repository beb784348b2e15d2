/*
 * Builds a request whose single-byte body is 1 for true and 0 for false.
 */
package oicq.wlogin_sdk.packet;

public final class BooleanRequest extends Packet
{
    public BooleanRequest() {
        command = 401;
    }
    
    public final byte[] encode(final boolean b) {
        final byte[] array = new byte[1];
        array[0] = 0;
        if (b) {
            array[0] = 1;
        }
        this.writeHeader(command);
        this.appendBody(array, 1);
        this.fillLength();
        return this.toBytes();
    }
}
