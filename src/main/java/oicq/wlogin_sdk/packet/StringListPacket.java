/*
 * Encodes a list of strings as a command 363 frame. The body is a 2-byte count followed by, for
 * each element, a 2-byte byte length and the string's bytes in the platform default charset. A
 * null element is written as length 0. A first pass sizes the array and a second pass fills it. A
 * null list gives a body holding only a zero count.
 */
package oicq.wlogin_sdk.packet;

import java.util.List;

import oicq.wlogin_sdk.tools.ByteUtil;

public final class StringListPacket extends Packet
{

    public StringListPacket()
    {
        command = 363;
    }

    public final byte[] encodeStringList(List list)
    {
        int total;
        int count;
        if (list != null)
        {
            count = list.size();
            total = 0;
            // Example: ["ab", null] adds 2+2 for the first element and 2 for the null, plus 2 for
            // the count, making 8 bytes: 00 02, 00 02 'a' 'b', 00 00.
            for (int index = 0; index < count; index++)
            {
                total += 2;
                if (list.get(index) != null)
                {
                    // Elements must be String or null. Both passes call getBytes, so sizes match
                    // only if the encoding is the same each time.
                    total = ((String)list.get(index)).getBytes().length + total;
                }
            }
        } else
        {
            total = 0;
            count = 0;
        }
        // Adds room for the leading count field.
        total += 2;
        byte data[] = new byte[total];
        ByteUtil.writeShort(data, 0, count);
        if (list != null)
        {
            int pos = 2;
            for (int i = 0; i < count; i++)
            {
                if (list.get(i) != null)
                {
                    byte bytes[] = ((String)list.get(i)).getBytes();
                    ByteUtil.writeShort(data, pos, bytes.length);
                    pos += 2;
                    System.arraycopy(bytes, 0, data, pos, bytes.length);
                    pos += bytes.length;
                } else
                {
                    ByteUtil.writeShort(data, pos, 0);
                    pos += 2;
                }
            }

        }
        writeHeader(command);
        appendBody(data, data.length);
        fillLength();
        return toBytes();
    }
}
