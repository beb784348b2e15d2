/*
 * Checks that the body holds a 2-byte length followed by that many bytes, and copies the blob out
 * when asked.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class BlobResponse extends Packet
{
    public int blobLength;
    
    public BlobResponse() {
        this.blobLength = 0;
        command = 377;
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        if (this.bodyLength < 2) {
            b = false;
        }
        else {
            final int length = ByteUtil.readShort(buffer, this.headerLength);
            if (this.bodyLength < length + 2) {
                b = false;
            }
            else {
                // blobLength stays 0 until the whole blob has arrived, so getBlob returns an empty
                // array before a successful isComplete.
                this.blobLength = length;
                b = true;
            }
        }
        return b;
    }
    
    public final byte[] getBlob()
    {
        final byte[] b = new byte[this.blobLength];
        // Reads the live buffer at headerLength + 2, so the buffer must still hold the same body
        // when this runs.
        System.arraycopy(this.buffer, this.headerLength + 2, b, 0, this.blobLength);
        return b;
    }
}
