/*
 * Parses two length-prefixed byte runs from a response body and records each run's length and
 * absolute buffer offset, so the getters can copy them out. The offsets are set only when both
 * runs fit, but each length is stored as soon as it is read.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class OffsetsResponse extends Packet
{
    int secondLength = 0;
    int firstLength = 0;
    int secondOffset = 0;
    int firstOffset = 0;
    
    public OffsetsResponse() {
        command = 261;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        if (bodyLength < 2) {
            b = false;
        }
        else {
            this.firstLength = ByteUtil.readShort(buffer, this.headerLength);
            // The extra 2 makes sure the second length field is present before it is read.
            // Example: firstLength 4 needs 8 bytes here; with secondLength 6 the body needs 14,
            // and the second run starts 8 bytes into the body.
            if (bodyLength < this.firstLength + 2 + 2) {
                b = false;
            }
            else {
                this.secondLength = ByteUtil.readShort(buffer, this.headerLength + 2 + this.firstLength);
                if (bodyLength < this.firstLength + 2 + 2 + this.secondLength) {
                    b = false;
                }
                else {
                    this.firstOffset = this.headerLength + 2;
                    this.secondOffset = this.firstLength + 2 + 2 + this.headerLength;
                    b = true;
                }
            }
        }
        return b;
    }
    
    public final byte[] getSecondBytes() {
        final byte[] b = new byte[this.secondLength];
        // A zero length skips the copy and returns an empty array.
        if (this.secondLength > 0) {
            System.arraycopy(this.buffer, this.secondOffset, b, 0, this.secondLength);
        }
        return b;
    }
    
    public final byte[] getFirstBytes() {
        final byte[] b = new byte[this.firstLength];
        if (this.firstLength > 0) {
            System.arraycopy(this.buffer, this.firstOffset, b, 0, this.firstLength);
        }
        return b;
    }
}
