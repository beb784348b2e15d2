/*
 * Builds a command 375 frame whose body is a marker byte 1, a fixed 4-byte constant, a 2-byte
 * length and the string's default-charset bytes. A null string is encoded as empty. Example: "abc"
 * gives a 10-byte body.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class StringPacket extends Packet
{

    int dataLength;

    public StringPacket()
    {
        dataLength = 0;
        command = 375;
    }

    public final byte[] encodeString(String s)
    {
        byte bytes[] = new byte[0];
        if (s != null)
        {
            bytes = s.getBytes();
        }
        dataLength = bytes.length + 7;
        byte body[] = new byte[dataLength];
        ByteUtil.writeByte(body, 0, 1);
        ByteUtil.writeInt(body, 1, 1423192148L);
        ByteUtil.writeShort(body, 5, bytes.length);
        System.arraycopy(bytes, 0, body, 7, bytes.length);
        writeHeader(command);
        appendBody(body, dataLength);
        fillLength();
        return toBytes();
    }
}
