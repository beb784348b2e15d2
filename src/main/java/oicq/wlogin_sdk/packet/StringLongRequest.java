/*
 * Hashes a string with DigestUtil, appends the given 64-bit value, hashes the result again and
 * sends that second digest as the body. As a response, isComplete takes the first 16 body bytes
 * into key.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;
import oicq.wlogin_sdk.tools.DigestUtil;

public final class StringLongRequest extends Packet
{
    byte[] key;
    
    public StringLongRequest() {
        this.key = new byte[0];
        command = 388;
    }
    
    public final byte[] encode(final long n, final String s) {
        final byte[] hashed = DigestUtil.hashString(s);
        final int length = hashed.length;
        final byte[] data = new byte[length + 8];
        System.arraycopy(hashed, 0, data, 0, length);
        // The value is placed right after the string hash, at offset hashed.length, so the buffer
        // is the hash length plus 8 bytes.
        ByteUtil.writeLong(data, length + 0, n);
        final byte[] digest = DigestUtil.hashBytes(data);
        this.writeHeader(command);
        this.appendBody(digest, digest.length);
        this.fillLength();
        return this.toBytes();
    }
    
    @Override
    public final Boolean isComplete() {
        Boolean b;
        // key is replaced only once 16 bytes are present; before that it stays the empty array
        // from the constructor.
        if (bodyLength < 16) {
            b = false;
        }
        else {
            this.key = new byte[16];
            System.arraycopy(this.buffer, this.headerLength, this.key, 0, 16);
            b = true;
        }
        return b;
    }
}
