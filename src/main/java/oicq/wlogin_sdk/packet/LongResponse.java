/*
 * Reads a 64-bit value from the first 8 body bytes once they have arrived.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class LongResponse extends Packet
{
    long value;
    
    public LongResponse() {
        this.value = 0L;
        command = 387;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        // value stays 0 while fewer than 8 bytes are present, so getValue before a true result
        // returns 0.
        if (bodyLength < 8) {
            b = false;
        }
        else {
            this.value = ByteUtil.readLong(buffer, this.headerLength);
            b = true;
        }
        return b;
    }
    
    public final long getValue() {
        return this.value;
    }
}
