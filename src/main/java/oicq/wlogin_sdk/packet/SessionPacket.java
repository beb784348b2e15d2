/*
 * Builds a command 1 frame with a fixed 20-byte body. The body holds a 2-byte version field, a
 * random int, the low 32 bits of id, a random long, the caller's data from offset 14 and a 2-byte
 * zero after it. isComplete accepts only bodies of at least 20 bytes.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class SessionPacket extends Packet
{

    int bodyOffset;
    int prefixLen;
    int protocolVersion;
    byte reserved[];
    int totalSize;

    public SessionPacket()
    {
        prefixLen = 4;
        bodyOffset = 14;
        protocolVersion = 1;
        totalSize = 20;
        reserved = new byte[2];
        command = 1;
    }

    public final byte[] encodeSession(long id, byte data[])
    {
        byte body[] = new byte[totalSize];
        ByteUtil.writeShort(body, 0, protocolVersion);
        ByteUtil.writeInt(body, 2, ByteUtil.randomInt());
        // The narrowing cast keeps only the low 32 bits of id.
        ByteUtil.writeInt(body, 6, (int)id);
        ByteUtil.writeLong(body, 10, ByteUtil.randomLong());
        // data must be at most 4 bytes so that it and the 2-byte zero after it fit in the 20-byte
        // body. For example, 4 bytes fill offsets 14 to 17 and the zero fills 18 to 19.
        System.arraycopy(data, 0, body, 14, data.length);
        ByteUtil.writeShort(body, data.length + 14, 0);
        writeHeader(command);
        appendBody(body, totalSize);
        fillLength();
        return toBytes();
    }

    @Override
    public final Boolean isComplete()
    {
        return bodyLength < 20 ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }
}
