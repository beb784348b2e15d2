/*
 * Uses the same layout as BlobPairResponse, two blobs each behind a 2-byte length, but under
 * command 512. isComplete copies both blobs out of the buffer, and the getters then return those
 * copies, or empty arrays if parsing has not yet succeeded.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class BlobPairResponseV2 extends Packet
{
    byte[] firstBlob;
    byte[] secondBlob;
    
    public BlobPairResponseV2() {
        this.firstBlob = new byte[0];
        this.secondBlob = new byte[0];
        command = 512;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean result;
        if (this.bodyLength < 2) {
            result = false;
        }
        else {
            // Offsets are counted from the body start and shifted by headerLength. Example:
            // firstLen 4 needs 6 body bytes, puts the second length at body offset 6, and needs 8
            // plus secondLen bytes overall.
            final int firstLen = ByteUtil.readShort(this.buffer, 0 + this.headerLength);
            if (this.bodyLength < 0 + 2 + firstLen) {
                result = false;
            }
            else {
                // firstBlob is assigned before the later checks, so a false result may still leave
                // it holding the new first blob.
                System.arraycopy(this.buffer, 0 + this.headerLength + 2, this.firstBlob = new byte[firstLen], 0, firstLen);
                final int n = 0 + 2 + firstLen;
                if (this.bodyLength < n + 2) {
                    result = false;
                }
                else {
                    final int secondLen = ByteUtil.readShort(this.buffer, n + this.headerLength);
                    if (this.bodyLength < n + 2 + secondLen) {
                        result = false;
                    }
                    else {
                        System.arraycopy(this.buffer, n + 2 + this.headerLength, this.secondBlob = new byte[secondLen], 0, secondLen);
                        result = true;
                    }
                }
            }
        }
        return result;
    }
    
    public final byte[] getFirstBlob() {
        return this.firstBlob;
    }
    
    public final byte[] getSecondBlob() {
        return this.secondBlob;
    }
}
