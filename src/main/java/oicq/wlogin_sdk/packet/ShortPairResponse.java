/*
 * Reads two 2-byte values from the first four body bytes.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class ShortPairResponse extends Packet
{
    public ShortPairResponse() {
        command = 379;
    }
    
    @Override
    public final Boolean isComplete() {
        return (bodyLength < 4) ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }
    
    public final int getFirstShort() {
        // Each getter repeats the 4-byte check and returns 0 when it fails, so it yields a value
        // even before isComplete succeeds.
        return (bodyLength < 4) ? 0 : ByteUtil.readShort(buffer, this.headerLength + 0);
    }
    
    public final int getSecondShort() {
        return (bodyLength < 4) ? 0 : ByteUtil.readShort(buffer, this.headerLength + 2);
    }
}
