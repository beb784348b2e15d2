/*
 * Holds one frame in a growable byte buffer: a 2-byte command, a 2-byte body length, then the
 * body. Encoders call writeHeader, appendBody, fillLength and toBytes in that order. writeHeader
 * writes a zero length that fillLength later patches from writePos. writeHeader starts at the
 * current writePos, so each instance encodes one frame. Decoders call parseFrame or
 * parseEncryptedFrame, which find the frame carrying this instance's command, copy it into buffer
 * and ask the overridable isComplete hook whether the body is usable. buffer, writePos, bodyLength
 * and capacity are shared by all these methods and must change together.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;
import oicq.wlogin_sdk.tools.CipherUtil;

public class Packet
{

    /**
     * The header fills the first headerLength bytes; valid data ends at writePos.
     */
    byte buffer[];
    int bodyLength;
    int capacity;
    int command;
    int flags;
    int headerLength;
    int writePos;

    public Packet()
    {
        writePos = 0;
        capacity = 128;
        flags = 0;
        headerLength = 4;
        bodyLength = 0;
        buffer = new byte[capacity];
        command = 0;
    }

    public Packet(int command)
    {
        writePos = 0;
        capacity = 128;
        flags = 0;
        headerLength = 4;
        bodyLength = 0;
        buffer = new byte[capacity];
        this.command = command;
    }

    // walks command/length records until one carries the given command
    private static int indexOfCommand(byte data[], int offset, int cmd)
    {
        int length = data.length;
        // Each record is a 2-byte command and a 2-byte length followed by that many bytes; a
        // mismatch skips 4 plus the length. Example: with bytes 01 6A 00 03 x x x 01 6B and cmd
        // 0x016B, the first record does not match, so offset moves to 2, reads length 3 and jumps
        // to 2+3+2=7, where the command matches and 7 is returned.
        while (offset < length && offset + 2 <= length)
        {
            if (ByteUtil.readShort(data, offset) == cmd)
            {
                return offset;
            }
            offset += 2;
            if (offset + 2 > length)
            {
                return -1;
            }
            offset += ByteUtil.readShort(data, offset) + 2;
        }
        return -1;
    }

    /**
     * Returns the smaller of length and data.length, or 0 for null data; for example, a 10-byte
     * array with length 16 gives 10.
     */
    public static int clampLength(byte data[], int length)
    {
        if (data != null)
        {
            if (data.length <= length)
            {
                length = data.length;
            }
        } else
        {
            length = 0;
        }
        return length;
    }

    /**
     * Copies the bodyLength bytes that follow the header, as left by the last parse or encode.
     */
    public final byte[] getBody()
    {
        byte body[] = new byte[bodyLength];
        System.arraycopy(buffer, headerLength, body, 0, bodyLength);
        return body;
    }

    public final int getBodyLength()
    {
        return bodyLength;
    }

    /**
     * The base version accepts any frame; subclasses override it to require a minimum body before
     * a parse succeeds.
     */
    public Boolean isComplete()
    {
        return Boolean.valueOf(true);
    }

    /**
     * Returns the offset just past the frame within data. It returns -1 when no matching command
     * is found or the frame is truncated, and -1005 when isComplete rejects it. length counts
     * bytes from offset, but the command search itself runs to data.length. Example: with offset 0
     * and length 10, a frame found at 2 with body length 3 has 8 bytes available and returns
     * 4+2+3=9.
     */
    public final int parseFrame(byte data[], int offset, int length)
    {
        int start = indexOfCommand(data, offset, command);
        if (start < 0)
        {
            return -1;
        }
        int available = length - (start - offset);
        // More than the header must be available, so a frame with an empty body that exactly ends
        // the range is refused.
        if (headerLength >= available)
        {
            return -1;
        }
        bodyLength = ByteUtil.readShort(data, start + 2);
        if (headerLength + bodyLength > available)
        {
            return -1;
        }
        int frameLength = headerLength + bodyLength;
        // The buffer grows with 128 spare bytes; the old contents are dropped because the whole
        // frame is copied next.
        if (frameLength > capacity)
        {
            capacity = frameLength + 128;
            buffer = new byte[capacity];
        }
        writePos = frameLength;
        System.arraycopy(data, start, buffer, 0, writePos);
        command = ByteUtil.readShort(data, start);
        bodyLength = writePos - headerLength;
        if (!isComplete().booleanValue())
        {
            return -1005;
        } else
        {
            return headerLength + start + bodyLength;
        }
    }

    /**
     * Works like parseFrame, but decrypts the body with key through CipherUtil.decrypt and stores
     * the original header followed by the plaintext. The header's length field keeps the encrypted
     * length, while bodyLength becomes the plaintext length. Returns 0 on success rather than an
     * end offset, -1015 when decryption yields null, and otherwise -1 or -1005 as in parseFrame.
     */
    public final int parseEncryptedFrame(byte data[], int offset, int length, byte key[])
    {
        int start = indexOfCommand(data, offset, command);
        if (start < 0)
        {
            return -1;
        }
        int available = length - (start - offset);
        // Copies everything from the match to the end of the range, before the length checks
        // below.
        byte frame[] = new byte[available];
        System.arraycopy(data, start, frame, 0, available);
        if (headerLength >= available)
        {
            return -1;
        }
        bodyLength = ByteUtil.readShort(frame, 2);
        if (headerLength + bodyLength > available)
        {
            return -1;
        }
        byte plain[] = CipherUtil.decrypt(frame, headerLength, bodyLength, key);
        if (plain == null)
        {
            return -1015;
        }
        // The buffer grows to fit exactly, with no spare bytes, unlike the other growth paths.
        if (headerLength + plain.length > capacity)
        {
            capacity = headerLength + plain.length;
            buffer = new byte[capacity];
        }
        writePos = 0;
        System.arraycopy(frame, 0, buffer, writePos, headerLength);
        writePos += headerLength;
        System.arraycopy(plain, 0, buffer, writePos, plain.length);
        writePos += plain.length;
        bodyLength = plain.length;
        if (!isComplete().booleanValue())
        {
            return -1005;
        } else
        {
            return 0;
        }
    }

    /**
     * Writes at writePos, so on a fresh packet the header lands at offset 0. The length field
     * stays 0 until fillLength.
     */
    public final void writeHeader(int cmd)
    {
        ByteUtil.writeShort(buffer, writePos, cmd);
        writePos += 2;
        ByteUtil.writeShort(buffer, writePos, 0);
        writePos += 2;
    }

    /**
     * Replaces the body in one step and writes both header fields itself, so it needs neither
     * writeHeader nor fillLength. On growth only the header bytes are carried over.
     */
    public final void writeBody(byte data[], int length)
    {
        if (headerLength + length > capacity)
        {
            capacity = headerLength + length + 128;
            byte grown[] = new byte[capacity];
            System.arraycopy(buffer, 0, grown, 0, headerLength);
            buffer = grown;
        }
        writePos = headerLength + length;
        System.arraycopy(data, 0, buffer, headerLength, length);
        bodyLength = length;
        ByteUtil.writeShort(buffer, 0, command);
        ByteUtil.writeShort(buffer, 2, bodyLength);
    }

    public final byte[] toBytes()
    {
        byte out[] = new byte[writePos];
        System.arraycopy(buffer, 0, out, 0, writePos);
        return out;
    }

    /**
     * Copies at writePos, so it must follow writeHeader. The growth test measures room after the
     * header only, which matches writePos when writeHeader was the only earlier write. Example: a
     * 200-byte body exceeds the 124 free bytes, so capacity becomes 4+200+64=268 and the first
     * writePos bytes are kept.
     */
    public final void appendBody(byte data[], int length)
    {
        if (length > capacity - headerLength)
        {
            capacity = headerLength + length + 64;
            byte grown[] = new byte[capacity];
            System.arraycopy(buffer, 0, grown, 0, writePos);
            buffer = grown;
        }
        bodyLength = length;
        System.arraycopy(data, 0, buffer, writePos, length);
        writePos = writePos + length;
    }

    /**
     * Stores everything written after the header as the body length; for example, writePos 24
     * stores 20.
     */
    public final void fillLength()
    {
        ByteUtil.writeShort(buffer, 2, writePos - headerLength);
    }
}
