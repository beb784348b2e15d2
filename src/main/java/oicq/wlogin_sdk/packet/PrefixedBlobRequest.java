/*
 * Sends one byte array behind a 2-byte length prefix, and treats null as an empty array.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class PrefixedBlobRequest extends Packet
{
    int bodyLength2 = 0;

    public PrefixedBlobRequest() {
        command = 380;
    }
    
    public final byte[] encode(byte[] array) {
        if (array == null) {
            array = new byte[0];
        }
        // bodyLength2 is the array length plus the 2-byte prefix. An empty array gives a 2-byte
        // body holding length 0.
        this.bodyLength2 = array.length + 2;
        final byte[] array2 = new byte[this.bodyLength2];
        int n = 0 + 0;
        ByteUtil.writeShort(array2, n, array.length);
        n += 2;
        System.arraycopy(array, 0, array2, n, array.length);
        this.writeHeader(command);
        this.appendBody(array2, this.bodyLength2);
        this.fillLength();
        return this.toBytes();
    }
}
