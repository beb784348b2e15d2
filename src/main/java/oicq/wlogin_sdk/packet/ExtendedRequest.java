/*
 * Builds a fixed 22-byte body: a 2-byte version, a 4-byte type, then four 32-bit values taken from
 * the arguments.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class ExtendedRequest extends Packet
{
    int version = 1;
    int type = 5;
    int length = 22;
    
    public ExtendedRequest() {
        command = 256;
    }
    
    public final byte[] encode(final long n, final long n2, final int n3, final int n4) {
        // 2 + 4 * 5 = 22 bytes fill the array exactly. The long arguments are cut to their low 32
        // bits.
        final byte[] array = new byte[this.length];
        int n5 = 0 + 0;
        ByteUtil.writeShort(array, n5, this.version);
        ByteUtil.writeInt(array, n5 += 2, this.type);
        ByteUtil.writeInt(array, n5 += 4, (int)n);
        ByteUtil.writeInt(array, n5 += 4, (int)n2);
        ByteUtil.writeInt(array, n5 += 4, n3);
        ByteUtil.writeInt(array, n5 += 4, n4);
        this.writeHeader(command);
        this.appendBody(array, this.length);
        this.fillLength();
        return this.toBytes();
    }
}
