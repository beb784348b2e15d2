/*
 * Reads two 2-byte values from a response body after skipping its first byte.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class TwoShortResponse extends Packet
{
    int firstValue;
    int secondValue;
    
    public TwoShortResponse() {
        this.firstValue = 0;
        this.secondValue = 0;
        command = 386;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        // 5 bytes cover the skipped byte and both shorts, at body offsets 1 and 3. Until this
        // passes, both values stay 0.
        if (bodyLength < 5) {
            b = false;
        }
        else {
            this.firstValue = ByteUtil.readShort(buffer, this.headerLength + 1);
            this.secondValue = ByteUtil.readShort(buffer, this.headerLength + 1 + 2);
            b = true;
        }
        return b;
    }
    
    public final int getFirstValue() {
        return this.firstValue;
    }
    
    public final int getSecondValue() {
        return this.secondValue;
    }
}
