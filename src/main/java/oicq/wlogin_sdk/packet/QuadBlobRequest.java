/*
 * Encodes four byte arrays in argument order, each behind its own 2-byte length, into one body.
 * Any null argument becomes an empty array with a zero length.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class QuadBlobRequest extends Packet
{
    public QuadBlobRequest() {
        command = 513;
    }
    
    public final byte[] encode(byte[] array, byte[] array2, byte[] array3, byte[] array4) {
        if (array4 == null) {
            array4 = new byte[0];
        }
        if (array2 == null) {
            array2 = new byte[0];
        }
        if (array == null) {
            array = new byte[0];
        }
        if (array3 == null) {
            array3 = new byte[0];
        }
        // 8 covers the four length fields. Example: lengths 1, 2, 3 and 4 give 18 bytes, with the
        // length prefixes at offsets 0, 3, 7 and 12.
        final int n = array.length + 2 + 2 + array2.length + 2 + array3.length + 2 + array4.length;
        final byte[] array5 = new byte[n];
        int n2 = 0 + 0;
        ByteUtil.writeShort(array5, n2, array.length);
        System.arraycopy(array, 0, array5, n2 + 2, array.length);
        // n2 moves past each prefix and array in turn, so each write starts where the previous
        // field ended; the last copy uses n2 + 2 without moving it.
        ByteUtil.writeShort(array5, n2 += array.length + 2, array2.length);
        System.arraycopy(array2, 0, array5, n2 += 2, array2.length);
        ByteUtil.writeShort(array5, n2 += array2.length, array3.length);
        System.arraycopy(array3, 0, array5, n2 += 2, array3.length);
        ByteUtil.writeShort(array5, n2 += array3.length, array4.length);
        System.arraycopy(array4, 0, array5, n2 + 2, array4.length);
        this.writeHeader(command);
        this.appendBody(array5, n);
        this.fillLength();
        return this.toBytes();
    }
}
