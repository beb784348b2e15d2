/*
 * Builds a 22-byte body: a 2-byte protocol version, a 4-byte appId, three 32-bit values from the
 * arguments and two zero shorts.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class HeaderRequest extends Packet
{
    int length = 22;
    int protocolVersion = 1;
    int appId = 1536;
    
    public HeaderRequest() {
        command = 24;
    }
    
    public final byte[] encode(final long n, final int n2, final long n3) {
        final byte[] array = new byte[this.length];
        int n4 = 0 + 0;
        ByteUtil.writeShort(array, n4, this.protocolVersion);
        ByteUtil.writeInt(array, n4 += 2, this.appId);
        // The long arguments keep only their low 32 bits. Fields start at offsets 0, 2, 6, 10, 14,
        // 18 and 20, ending exactly at length 22.
        ByteUtil.writeInt(array, n4 += 4, (int)n);
        ByteUtil.writeInt(array, n4 += 4, n2);
        ByteUtil.writeInt(array, n4 += 4, (int)n3);
        ByteUtil.writeShort(array, n4 += 4, 0);
        ByteUtil.writeShort(array, n4 + 2, 0);
        this.writeHeader(command);
        this.appendBody(array, this.length);
        this.fillLength();
        return this.toBytes();
    }
}
