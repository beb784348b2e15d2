/*
 * Reads the second byte of a response body as a flag, which isSet reports as true only when that
 * byte equals 1.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class FlagResponse extends Packet
{
    private int flag;
    
    public FlagResponse() {
        this.flag = 0;
        command = 390;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        // Two bytes are needed because the flag sits at body offset 1 and the first byte is
        // skipped. Until this passes, flag stays 0 and isSet returns false.
        if (bodyLength < 2) {
            b = false;
        }
        else {
            this.flag = ByteUtil.readByte(super.buffer, super.headerLength + 1);
            b = true;
        }
        return b;
    }
    
    public final boolean isSet() {
        return this.flag == 1;
    }
}
