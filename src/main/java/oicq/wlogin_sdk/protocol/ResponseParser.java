/*
 * Decodes two kinds of server reply into a ParseResult. Both methods check the same outer layout:
 * a byte, a 2-byte total length equal to the array length, a skipped header, a type byte, a
 * payload, a body with a 1-byte length and an extra block with a 2-byte length. Each read is
 * preceded by a bounds check that returns -1009 on any shortfall, and result may already be partly
 * filled when that happens. parseCheckValidRsp reads a 2-byte payload length and interprets the
 * payload by type. parseRsp reads a 1-byte payload length and decrypts the payload only for type
 * 0.
 */
package oicq.wlogin_sdk.protocol;

import oicq.wlogin_sdk.tools.ByteUtil;
import oicq.wlogin_sdk.tools.CipherUtil;
import oicq.wlogin_sdk.tools.DigestUtil;

public final class ResponseParser
{

    public ResponseParser()
    {
    }

    public static int parseCheckValidRsp(byte data[], ParseResult result)
    {
        // The successive minimums 1, 3, 7 and 8 cover the fixed fields up to the length byte at
        // offset 7.
        if (1 > data.length)
        {
            return -1009;
        }
        if (3 > data.length)
        {
            return -1009;
        }
        // The declared total must equal the array length exactly, so extra or missing bytes reject
        // the reply.
        if (ByteUtil.readShort(data, 1) != data.length)
        {
            return -1009;
        }
        if (7 > data.length)
        {
            return -1009;
        }
        if (8 > data.length)
        {
            return -1009;
        }
        // skip the fixed header and the length-prefixed field at offset 7
        int pos = ByteUtil.readByte(data, 7);
        // Example: a length byte of 3 skips offsets 8 to 10, putting the type byte at 3+8=11.
        if (pos + 8 > data.length)
        {
            return -1009;
        }
        pos += 8;
        if (pos + 1 > data.length)
        {
            return -1009;
        }
        // The type is masked to the range 0 to 255 here.
        result.type = ByteUtil.readByte(data, pos) & 0xff;
        pos++;
        if (pos + 2 > data.length)
        {
            return -1009;
        }
        // Here the payload length takes two bytes; parseRsp uses one.
        int payloadLength = ByteUtil.readShort(data, pos);
        pos += 2;
        if (pos + payloadLength > data.length)
        {
            return -1009;
        }
        byte payload[] = new byte[payloadLength];
        System.arraycopy(data, pos, payload, 0, payloadLength);
        pos += payloadLength;
        if (pos + 1 > data.length)
        {
            return -1009;
        }
        int bodyLength = ByteUtil.readByte(data, pos);
        pos++;
        if (pos + bodyLength > data.length)
        {
            return -1009;
        }
        result.body = new byte[bodyLength];
        System.arraycopy(data, pos, result.body, 0, bodyLength);
        pos += bodyLength;
        if (pos + 2 > data.length)
        {
            return -1009;
        }
        int extraLength = ByteUtil.readShort(data, pos);
        pos += 2;
        if (pos + extraLength > data.length)
        {
            return -1009;
        }
        result.extra = new byte[extraLength];
        System.arraycopy(data, pos, result.extra, 0, extraLength);
        // An empty payload leaves the type-specific fields untouched, whatever the type.
        if (payload.length > 0)
        {
            // Type 0 payload is a 4-byte serial, a 1-byte key length and the key, stored as
            // sessionKey. Example: 00 00 00 07 02 AA BB gives serial 7 and a 2-byte key.
            if (result.type == 0)
            {
                if (4 > payload.length)
                {
                    return -1009;
                }
                result.serial = ByteUtil.readInt(payload, 0);
                if (5 > payload.length)
                {
                    return -1009;
                }
                int keyLength = ByteUtil.readByte(payload, 4);
                if (keyLength + 5 > payload.length)
                {
                    return -1009;
                }
                result.sessionKey = new byte[keyLength];
                System.arraycopy(payload, 5, result.sessionKey, 0, keyLength);
            } else
            if (result.type == 2)
            {
                // Type 2 payload is a 1-byte length and the verify code; captchaCode is generated
                // locally rather than read from the reply.
                if (1 > payload.length)
                {
                    return -1009;
                }
                int codeLength = ByteUtil.readByte(payload, 0);
                if (codeLength + 1 > payload.length)
                {
                    return -1009;
                }
                result.verifyCode = new byte[codeLength];
                System.arraycopy(payload, 1, result.verifyCode, 0, codeLength);
                // six random ASCII digits
                result.captchaCode = new byte[6];
                for (int i = 0; i < result.captchaCode.length; i++)
                {
                    result.captchaCode[i] = (byte)((byte)(ByteUtil.randomInt() % 10) + 48);
                }
            } else
            if (result.type == 3)
            {
                if (2 > payload.length)
                {
                    return -1009;
                }
                // Type 3 payload is a 2-byte length followed by the signature.
                int sigLength = ByteUtil.readShort(payload, 0);
                if (sigLength + 2 > payload.length)
                {
                    return -1009;
                }
                result.sig = new byte[sigLength];
                System.arraycopy(payload, 2, result.sig, 0, sigLength);
            } else
            if (result.type == 4)
            {
                // Types 4 and 5 both read two 2-byte values, into tcpPort and then udpPort.
                if (2 > payload.length)
                {
                    return -1009;
                }
                result.tcpPort = ByteUtil.readShort(payload, 0);
                if (4 > payload.length)
                {
                    return -1009;
                }
                result.udpPort = ByteUtil.readShort(payload, 2);
            } else
            if (result.type == 5)
            {
                if (2 > payload.length)
                {
                    return -1009;
                }
                result.tcpPort = ByteUtil.readShort(payload, 0);
                if (4 > payload.length)
                {
                    return -1009;
                }
                result.udpPort = ByteUtil.readShort(payload, 2);
            } else
            {
                // Any other type is only logged, and the method still returns 0.
                ByteUtil.log("unhandle return code int parse_checkvalid_rsp", "", "");
            }
        }
        return 0;
    }

    /**
     * Uses the same outer checks as parseCheckValidRsp, but the payload length takes one byte and
     * only type 0 is interpreted. The body and extra blocks are read for every type.
     */
    public static int parseRsp(byte data[], ParseResult result)
    {
        if (1 > data.length)
        {
            return -1009;
        }
        if (3 > data.length)
        {
            return -1009;
        }
        if (ByteUtil.readShort(data, 1) != data.length)
        {
            return -1009;
        }
        if (7 > data.length)
        {
            return -1009;
        }
        if (8 > data.length)
        {
            return -1009;
        }
        // skip the fixed header and the length-prefixed field at offset 7
        int pos = ByteUtil.readByte(data, 7);
        if (pos + 8 > data.length)
        {
            return -1009;
        }
        pos += 8;
        if (pos + 1 > data.length)
        {
            return -1009;
        }
        // Stores the raw readByte result, without the 0 to 255 mask used in parseCheckValidRsp.
        result.type = ByteUtil.readByte(data, pos);
        pos++;
        if (pos + 1 > data.length)
        {
            return -1009;
        }
        int payloadLength = ByteUtil.readByte(data, pos);
        pos++;
        if (pos + payloadLength > data.length)
        {
            return -1009;
        }
        byte payload[] = new byte[payloadLength];
        System.arraycopy(data, pos, payload, 0, payloadLength);
        pos += payloadLength;
        if (result.type == 0)
        {
            byte key[];
            // The key is a digest of shareKey when the caller set a non-empty one in result before
            // the call; otherwise it is the bytes of the static appId.
            if (result.shareKey != null && result.shareKey.length > 0)
            {
                key = DigestUtil.digest(result.shareKey);
            } else
            {
                key = ParseResult.appId.getBytes();
            }
            // A null from decryption is reported as -1009, the same code as a bounds failure.
            byte plain[] = CipherUtil.decrypt(payload, 0, payload.length, key);
            if (plain == null)
            {
                return -1009;
            }
            if (1 > plain.length)
            {
                return -1009;
            }
            // The plaintext holds a length byte and that many skipped bytes, an 8-byte timestamp,
            // a 2-byte ticket length and the ticket, a count byte, then count tag-length-value
            // records.
            int offset = ByteUtil.readByte(plain, 0);
            if (offset + 1 > plain.length)
            {
                return -1009;
            }
            offset++;
            if (offset + 8 > plain.length)
            {
                return -1009;
            }
            result.timestamp = ByteUtil.readLong(plain, offset);
            offset += 8;
            if (offset + 2 > plain.length)
            {
                return -1009;
            }
            int ticketLength = ByteUtil.readShort(plain, offset);
            offset += 2;
            if (offset + ticketLength > plain.length)
            {
                return -1009;
            }
            result.ticket = new byte[ticketLength];
            System.arraycopy(plain, offset, result.ticket, 0, ticketLength);
            offset += ticketLength;
            if (offset + 1 > plain.length)
            {
                return -1009;
            }
            int count = ByteUtil.readByte(plain, offset);
            offset++;
            // tag, length, value records
            for (int i = 0; i < count; i++)
            {
                // Only the tag and length bytes are checked here; the value range is checked
                // after. Example: at offset 20, tag 7 with length 4 puts the value at 22 to 25 and
                // the next record at 26.
                if (offset + 2 > plain.length)
                {
                    return -1009;
                }
                int tag = ByteUtil.readByte(plain, offset);
                offset++;
                int valueLength = ByteUtil.readByte(plain, offset);
                int valueStart = offset + 1;
                if (valueStart + valueLength > plain.length)
                {
                    return -1009;
                }
                switch (tag)
                {
                case 7:
                    result.token = new byte[valueLength];
                    System.arraycopy(plain, valueStart, result.token, 0, valueLength);
                    break;

                case 12:
                    byte value[] = new byte[valueLength];
                    System.arraycopy(plain, valueStart, value, 0, valueLength);
                    // Writes the shared static uin from the value's leading bytes read as a long,
                    // so every ParseResult sees the change.
                    ParseResult.uin = ByteUtil.readLong(value, 0);
                    break;

                default:
                    // Records with unknown tags are stepped over using their length.
                    break;
                }
                offset = valueStart + valueLength;
            }
        }
        // Reading resumes in the outer data just after the payload, whatever the type.
        if (pos + 1 > data.length)
        {
            return -1009;
        }
        int bodyLength = ByteUtil.readByte(data, pos);
        pos++;
        if (pos + bodyLength > data.length)
        {
            return -1009;
        }
        result.body = new byte[bodyLength];
        System.arraycopy(data, pos, result.body, 0, bodyLength);
        pos += bodyLength;
        if (pos + 2 > data.length)
        {
            return -1009;
        }
        int extraLength = ByteUtil.readShort(data, pos);
        pos += 2;
        if (pos + extraLength > data.length)
        {
            return -1009;
        }
        result.extra = new byte[extraLength];
        System.arraycopy(data, pos, result.extra, 0, extraLength);
        // Only the declared extra block is copied. The earlier total-length check already ties the
        // array to the declared size.
        return 0;
    }
}
