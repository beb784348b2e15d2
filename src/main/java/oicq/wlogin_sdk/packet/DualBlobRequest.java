/*
 * Encodes two byte arrays into one body: a 2-byte version field (0 unless changed), then each
 * array behind its own 2-byte length. A null array is sent as empty, with a zero length.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class DualBlobRequest extends Packet
{
    int length = 0;
    int version = 0;
    
    public DualBlobRequest() {
        command = 2;
    }
    
    public final byte[] encode(byte[] array, byte[] array2) {
        if (array == null) {
            array = new byte[0];
        }
        if (array2 == null) {
            array2 = new byte[0];
        }
        // 6 covers the version and the two length fields. Example: arrays of 3 and 5 bytes give 14
        // bytes, with the second length at offset 7 and the second array at offset 9.
        this.length = array.length + 6 + array2.length;
        final byte[] array3 = new byte[this.length];
        int n = 0 + 0;
        ByteUtil.writeShort(array3, n, this.version);
        ByteUtil.writeShort(array3, n += 2, array.length);
        System.arraycopy(array, 0, array3, n + 2, array.length);
        ByteUtil.writeShort(array3, n + array.length + 2, array2.length);
        System.arraycopy(array2, 0, array3, n + array.length + 2 + 2, array2.length);
        this.writeHeader(command);
        this.appendBody(array3, this.length);
        this.fillLength();
        return this.toBytes();
    }
}
