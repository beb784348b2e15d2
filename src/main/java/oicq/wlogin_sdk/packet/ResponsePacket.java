/*
 * Decodes a command 359 reply whose body holds two single bytes, a 2-byte payload length and the
 * payload. isComplete is called by the base parse methods. It checks that the 4-byte prefix and
 * the whole payload are present and records payloadLength. The getters then read fixed offsets
 * after the header.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class ResponsePacket extends Packet
{

    public int payloadLength;

    public ResponsePacket()
    {
        payloadLength = 0;
        command = 359;
    }

    @Override
    public final Boolean isComplete()
    {
        if (bodyLength < 4)
        {
            return Boolean.valueOf(false);
        }
        // Example: body 01 02 00 05 plus 5 bytes gives length 5; bodyLength 9 is not below 5+4, so
        // the body is complete and payloadLength becomes 5.
        int length = ByteUtil.readShort(buffer, headerLength + 1 + 1);
        if (bodyLength < length + 4)
        {
            return Boolean.valueOf(false);
        } else
        {
            payloadLength = length;
            return Boolean.valueOf(true);
        }
    }

    public final byte[] getFirstByte()
    {
        byte out[] = new byte[1];
        System.arraycopy(buffer, headerLength, out, 0, 1);
        return out;
    }

    public final byte[] getPayload()
    {
        // payloadLength is set only by a successful isComplete, so before a parse this copies
        // nothing.
        byte out[] = new byte[payloadLength];
        System.arraycopy(buffer, headerLength + 1 + 1 + 2, out, 0, payloadLength);
        return out;
    }

    public final byte[] getSecondByte()
    {
        byte out[] = new byte[1];
        System.arraycopy(buffer, headerLength + 1, out, 0, 1);
        return out;
    }
}
