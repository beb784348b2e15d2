/*
 * Sends a constant two-byte body with both bytes set to 1; encode takes no input.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class FixedFlagRequest extends Packet
{
    public FixedFlagRequest() {
        command = 389;
    }
    
    public final byte[] encode() {
        final byte[] array = new byte[2];
        ByteUtil.writeByte(array, 0, 1);
        ByteUtil.writeByte(array, 1, 1);
        this.writeHeader(command);
        this.appendBody(array, array.length);
        this.fillLength();
        return this.toBytes();
    }
}
