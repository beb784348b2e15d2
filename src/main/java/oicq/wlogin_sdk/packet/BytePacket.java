/*
 * Builds a command 358 frame whose one-byte body is written by ByteUtil.writeByte from the given
 * int, after the 4-byte header.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class BytePacket extends Packet
{

    public BytePacket()
    {
        command = 358;
    }

    public final byte[] encodeByte(int value)
    {
        byte data[] = new byte[1];
        ByteUtil.writeByte(data, 0, value);
        writeHeader(command);
        appendBody(data, data.length);
        fillLength();
        return toBytes();
    }
}
