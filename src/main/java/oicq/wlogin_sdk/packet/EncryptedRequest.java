/*
 * Packs a version, a 64-bit value, two byte arrays, two 32-bit values, a stamp from
 * ByteUtil.currentStamp and a trailing array into one plaintext payload. CipherUtil encrypts it
 * under the first argument, and only the ciphertext goes into the body.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;
import oicq.wlogin_sdk.tools.CipherUtil;

public final class EncryptedRequest extends Packet
{
    int version = 1;
    int payloadLength = 0;
    
    public EncryptedRequest() {
        command = 1024;
    }
    
    public final byte[] encode(byte[] array, final long n, byte[] array2, byte[] array3, final long n2, final long n3, byte[] array4) {
        // Null arrays become zero-filled defaults: 16 bytes for the key and the two middle arrays,
        // and 8 for the trailing one.
        if (array == null) {
            array = new byte[16];
        }
        if (array2 == null) {
            array2 = new byte[16];
        }
        if (array3 == null) {
            array3 = new byte[16];
        }
        if (array4 == null) {
            array4 = new byte[8];
        }
        // With all defaults the plaintext is 2 + 8 + 16 + 16 + 4 + 4 + 4 + 8 = 62 bytes.
        this.payloadLength = 0 + 0 + 2 + 8 + array2.length + array3.length + 4 + 4 + 4 + array4.length;
        final byte[] payload = new byte[this.payloadLength];
        int n4 = 0;
        ByteUtil.writeShort(payload, n4, this.version);
        ByteUtil.writeLong(payload, n4 += 2, n);
        System.arraycopy(array2, 0, payload, n4 += 8, array2.length);
        System.arraycopy(array3, 0, payload, n4 += array2.length, array3.length);
        // The casts keep only the low 32 bits of n2 and n3.
        ByteUtil.writeInt(payload, n4 += array3.length, (int)n2);
        ByteUtil.writeInt(payload, n4 += 4, (int)n3);
        ByteUtil.writeUInt32(payload, n4 += 4, ByteUtil.currentStamp());
        System.arraycopy(array4, 0, payload, n4 + 4, array4.length);
        // The first argument is the key the payload is encrypted with.
        final byte[] encrypted = CipherUtil.encrypt(payload, payload.length, array);
        // payloadLength is overwritten with the ciphertext length, which is the size the body
        // actually carries.
        this.payloadLength = encrypted.length;
        this.writeHeader(command);
        this.appendBody(encrypted, encrypted.length);
        this.fillLength();
        return this.toBytes();
    }
}
