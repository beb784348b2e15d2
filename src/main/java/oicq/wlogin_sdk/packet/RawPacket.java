/*
 * Builds a command 362 frame whose body is a copy of the given bytes, or an empty body for null.
 * The body follows the 4-byte command and length header, and the method returns the encoded frame.
 */
package oicq.wlogin_sdk.packet;

public final class RawPacket extends Packet
{

    int dataLength;

    public RawPacket()
    {
        dataLength = 0;
        command = 362;
    }

    public final byte[] encodeBytes(byte data[])
    {
        if (data == null)
        {
            data = new byte[0];
        }
        dataLength = data.length;
        byte body[] = new byte[dataLength];
        System.arraycopy(data, 0, body, 0, data.length);
        writeHeader(command);
        appendBody(body, dataLength);
        fillLength();
        return toBytes();
    }
}
