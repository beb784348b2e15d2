/*
 * Wraps one 32-bit value in an 8-byte body between two zero shorts.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class IntRequest extends Packet
{
    int length;
    
    public IntRequest() {
        this.length = 0;
        command = 8;
    }
    
    public final byte[] encode(final int n) {
        // Layout: a zero short at 0, the value at 2 and a zero short at 6. length is only set once
        // encode runs.
        this.length = 8;
        final byte[] array = new byte[this.length];
        int n2 = 0 + 0;
        ByteUtil.writeShort(array, n2, 0);
        ByteUtil.writeInt(array, n2 += 2, n);
        ByteUtil.writeShort(array, n2 + 4, 0);
        this.writeHeader(command);
        this.appendBody(array, this.length);
        this.fillLength();
        return this.toBytes();
    }
}
