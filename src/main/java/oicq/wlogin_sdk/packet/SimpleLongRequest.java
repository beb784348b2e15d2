/*
 * Writes one value as an unsigned 32-bit field, which gives a 4-byte body.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class SimpleLongRequest extends Packet
{
    public SimpleLongRequest() {
        command = 378;
    }
    
    public final byte[] encode(final long n) {
        final byte[] array = new byte[4];
        ByteUtil.writeUInt32(array, 0, n);
        this.writeHeader(command);
        this.appendBody(array, array.length);
        this.fillLength();
        return this.toBytes();
    }
}
