/*
 * Parses a body of two length-prefixed blobs followed by a 4-byte int and two shorts. isComplete
 * only checks sizes and stores the blob lengths. The blob getters and tail readers work out their
 * offsets from those lengths and read the buffer directly, so they depend on a prior true result.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class TwoBlobResponse extends Packet
{
    public int firstLength = 0;
    public int secondLength = 0;
    
    public TwoBlobResponse() {
        command = 376;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        // 12 counts the two length fields plus the 8-byte tail. Example: firstLen 3 and secondLen
        // 5 need 20 body bytes; the second length is at body offset 5, the int at 12 and the
        // shorts at 16 and 18.
        if (bodyLength < 12) {
            b = false;
        }
        else {
            final int firstLen = ByteUtil.readShort(buffer, this.headerLength);
            if (bodyLength < firstLen + 12) {
                b = false;
            }
            else {
                // firstLength is saved even if the next check fails, and every later offset is
                // built on it.
                this.firstLength = firstLen;
                final int secondLen = ByteUtil.readShort(buffer, this.headerLength + 2 + this.firstLength);
                if (bodyLength < this.firstLength + 12 + secondLen) {
                    b = false;
                }
                else {
                    this.secondLength = secondLen;
                    b = true;
                }
            }
        }
        return b;
    }
    
    public final byte[] getFirstBlob()
    {
        final byte[] b = new byte[this.firstLength];
        System.arraycopy(this.buffer, this.headerLength + 2, b, 0, this.firstLength);
        return b;
    }
    
    public final byte[] getSecondBlob()
    {
        byte[] b = null;
        b = new byte[this.secondLength];
        System.arraycopy(this.buffer, this.headerLength + 2 + this.firstLength + 2, b, 0, this.secondLength);
        return b;
    }
    
    public final int readIntTail()
    {
        int n = 0;
        n = ByteUtil.readInt(this.buffer, this.headerLength + 2 + this.firstLength + 2 + this.secondLength);
        return n;
    }
    
    public final int readShortTail()
    {
        int n = 0;
        // The tail offsets add 4 for the int, and then 2 more for the first short, to the end of
        // the second blob.
        n = ByteUtil.readShort(this.buffer, this.headerLength + 2 + this.firstLength + 2 + this.secondLength + 4);
        return n;
    }
    
    public final int readShortTail2()
    {
        int n = 0;
        n = ByteUtil.readShort(this.buffer, this.headerLength + 2 + this.firstLength + 2 + this.secondLength + 4 + 2);
        return n;
    }
}
