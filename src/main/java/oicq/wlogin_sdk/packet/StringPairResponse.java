/*
 * Copies a code and two strings out of a response body during isComplete. getCode, getFirstString
 * and getSecondString then read the stored copies rather than the buffer. new String decodes them
 * with the platform default charset, and each returns an empty string until parsing succeeds.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class StringPairResponse extends Packet
{
    int code = 0;
    byte[] firstString;
    byte[] secondString;
    
    public StringPairResponse() {
        this.firstString = new byte[0];
        this.secondString = new byte[0];
        command = 406;
    }
    
    // Layout: 1-byte code, then two strings each prefixed by a 2-byte length.
    @Override
    public final Boolean isComplete() {
        Boolean b;
        // 5 is the smallest valid body: the code byte plus two 2-byte lengths, with both strings
        // empty.
        if (bodyLength < 5) {
            b = false;
        }
        else {
            final int start = this.headerLength;
            this.code = ByteUtil.readByte(buffer, start);
            final int firstLengthOffset = start + 1;
            final int firstLen = ByteUtil.readShort(buffer, firstLengthOffset);
            final int firstOffset = firstLengthOffset + 2;
            // Offsets here are absolute in the buffer, so headerLength is subtracted before
            // comparing with bodyLength. Example: firstLen 3 puts the first string at body offset
            // 3 and needs 6 bytes, and the second length is then read at body offset 6.
            if (firstOffset - this.headerLength + firstLen > bodyLength) {
                b = false;
            }
            else {
                // firstString is stored before the second check, so a false result can leave it
                // updated while secondString keeps its old value.
                this.firstString = new byte[firstLen];
                System.arraycopy(this.buffer, firstOffset, this.firstString, 0, firstLen);
                final int secondLengthOffset = firstOffset + firstLen;
                final int secondLen = ByteUtil.readShort(buffer, secondLengthOffset);
                final int secondOffset = secondLengthOffset + 2;
                if (secondOffset - this.headerLength + secondLen > bodyLength) {
                    b = false;
                }
                else {
                    this.secondString = new byte[secondLen];
                    System.arraycopy(this.buffer, secondOffset, this.secondString, 0, secondLen);
                    b = true;
                }
            }
        }
        return b;
    }
    
    public final int getCode() {
        return this.code;
    }
    
    public final String getFirstString() {
        return new String(this.firstString);
    }
    
    public final String getSecondString() {
        return new String(this.secondString);
    }
}
