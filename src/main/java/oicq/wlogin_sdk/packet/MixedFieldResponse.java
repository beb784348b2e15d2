/*
 * Parses a body made of a short, a length-prefixed blob, another short and a second
 * length-prefixed blob. isComplete checks the sizes and stores the two lengths. The getters then
 * read straight from the buffer at offsets derived from those lengths, so they need a true result
 * first.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class MixedFieldResponse extends Packet
{
    public int firstLength = 0;
    public int secondLength = 0;
    
    public MixedFieldResponse() {
        command = 381;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        // 8 counts the four 2-byte fields. Example: firstLen 3 and secondLen 5 need 16 body bytes;
        // the second short is at body offset 7, the second length at 9, and the second blob starts
        // at 11.
        if (bodyLength < 8) {
            b = false;
        }
        else {
            final int firstLen = ByteUtil.readShort(buffer, this.headerLength + 2);
            if (bodyLength < firstLen + 8) {
                b = false;
            }
            else {
                // firstLength is kept even if the next check fails, and the offsets of
                // getSecondInt and getSecondBlob move with it.
                this.firstLength = firstLen;
                final int secondLen = ByteUtil.readShort(buffer, this.headerLength + 2 + 2 + this.firstLength + 2);
                if (bodyLength < this.firstLength + 8 + secondLen) {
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
    
    public final int getFirstInt() {
        return ByteUtil.readShort(buffer, this.headerLength + 0);
    }
    
    public final byte[] getFirstBlob() {
        final byte[] b = new byte[this.firstLength];
        System.arraycopy(this.buffer, this.headerLength + 2 + 2, b, 0, this.firstLength);
        return b;
    }
    
    public final int getSecondInt() {
        return ByteUtil.readShort(buffer, this.headerLength + 2 + 2 + this.firstLength);
    }
    
    public final byte[] getSecondBlob() {
        final byte[] b = new byte[this.secondLength];
        System.arraycopy(this.buffer, this.headerLength + 2 + 2 + this.firstLength + 2 + 2, b, 0, this.secondLength);
        return b;
    }
}
