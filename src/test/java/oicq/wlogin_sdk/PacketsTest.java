/*
 * Plain JUnit checks on the sign-in SDK's frame format and crypto helpers. The encoders build
 * frames of a command and a body length followed by the body. parseFrame scans a byte range for
 * its own command and returns the end offset, or a negative code for a frame that is missing, cut
 * short or too short. CipherUtil and DigestUtil seal and open payloads, and
 * ResponseParser.parseRsp decrypts a whole reply with a key derived from ParseResult.shareKey and
 * fills that ParseResult.
 */
package oicq.wlogin_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import oicq.wlogin_sdk.packet.BlobPairResponse;
import oicq.wlogin_sdk.packet.DualBlobRequest;
import oicq.wlogin_sdk.packet.EncryptedRequest;
import oicq.wlogin_sdk.packet.LongResponse;
import oicq.wlogin_sdk.packet.Packet;
import oicq.wlogin_sdk.packet.StringListPacket;
import oicq.wlogin_sdk.packet.StringPacket;
import oicq.wlogin_sdk.protocol.ParseResult;
import oicq.wlogin_sdk.protocol.ResponseParser;
import oicq.wlogin_sdk.tools.CipherUtil;
import oicq.wlogin_sdk.tools.DigestUtil;
import oicq.wlogin_sdk.tools.l;

/** The rules the sign-in SDK's frames rest on (plain JVM: the packets touch no android.*). */
public class PacketsTest {

	/**
	 * Concatenates two frames into one stream, a's bytes first, so parseFrame has to skip a frame
	 * that is not its own.
	 */
	private static byte[] join(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	@Test
	public void framesCarryTagAndBodyLength() {
		// command 2, body length 13: version 0, then each blob behind its 2-byte length
		byte[] dual = new DualBlobRequest().encode(new byte[] {1, 2, 3}, new byte[] {4, 5, 6, 7});
		// The 13 is 2 for the version, 5 for the 3-byte blob behind its length and 6 for the
		// 4-byte blob behind its length.
		assertEquals("0002000D" + "0000" + "0003010203" + "000404050607", l.b(dual));
		// a null string: 7 fixed bytes, the fixed value at body offset 1, length 0
		assertEquals("0177000701" + "54D43054" + "0000", l.b(new StringPacket().encodeString(null)));
		// lengths count the string's bytes, not its characters
		byte[] word = "\u4e2d".getBytes();
		byte[] list = new StringListPacket().encodeStringList(Arrays.asList("\u4e2d", null));
		// The 6 is the 2-byte count, the 2-byte length before the word, and the 2-byte zero length
		// that the null item gets. The count 0002 includes the null item.
		assertEquals("016B" + String.format("%04X", 6 + word.length) + "0002" + String.format("%04X", word.length) + l.b(word) + "0000", l.b(list));

		// a stream of frames: each is found by its command; the result is the end offset
		Packet blobs = new Packet(409);
		// The body is a 2-byte length of 1, the byte 9, then a 2-byte zero length, so the first
		// blob is {9}.
		blobs.writeBody(new byte[] {0, 1, 9, 0, 0}, 5);
		byte[] stream = join(dual, blobs.toBytes());
		BlobPairResponse pair = new BlobPairResponse();
		// The command-2 frame is skipped, and the returned offset is the end of the 409 frame,
		// which here is the end of the stream.
		assertEquals(stream.length, pair.parseFrame(stream, 0, stream.length));
		assertArrayEquals(new byte[] {9}, pair.getFirstBlob());
	}

	@Test
	public void framesNotFoundCutOrShortAreRefused() {
		// Any frame whose command is not LongResponse's serves as the "not found" case.
		byte[] dual = new DualBlobRequest().encode(null, null);
		// no frame with this command
		assertEquals(-1, new LongResponse().parseFrame(dual, 0, dual.length));
		// the header promises more body than the data holds
		Packet cut = new Packet(387);
		cut.writeBody(new byte[8], 8);
		byte[] frame = cut.toBytes();
		// One byte short of the full frame.
		assertEquals(-1, new LongResponse().parseFrame(frame, 0, frame.length - 1));
		// whole frame, but too short for the reply's own fields
		cut.writeBody(new byte[7], 7);
		frame = cut.toBytes();
		assertEquals(-1005, new LongResponse().parseFrame(frame, 0, frame.length));
	}

	@Test
	public void cipherGivesBackWhatItWasGivenAndNullOnBadInput() {
		byte[] key = DigestUtil.hashString("key");
		// DigestUtil.hashString gives the 16-byte key the cipher calls take.
		assertEquals(16, key.length);
		byte[] plain = "0123456789abcdefXYZ".getBytes();
		// Only the first 10 bytes of plain are sealed, so decrypt gives back exactly those 10.
		byte[] sealed = CipherUtil.encrypt(plain, 10, key);
		assertArrayEquals(Arrays.copyOf(plain, 10), CipherUtil.decrypt(sealed, 0, sealed.length, key));
		assertNull(CipherUtil.decrypt(sealed, 0, sealed.length, new byte[16]));
		// Dropping the last sealed byte makes decrypt return null rather than throw.
		assertNull(CipherUtil.decrypt(sealed, 0, sealed.length - 1, key));
		assertNull(CipherUtil.decrypt(sealed, 0, sealed.length, null));

		// an encrypted frame decrypts in place; a wrong key gives -1015
		byte[] request = new EncryptedRequest().encode(key, 10001L, null, null, 1, 2, null);
		Packet reply = new Packet(1024);
		assertEquals(0, reply.parseEncryptedFrame(request, 0, request.length, key));
		assertEquals(62, reply.getBodyLength());
		assertEquals(-1015, new Packet(1024).parseEncryptedFrame(request, 0, request.length, new byte[16]));
	}

	@Test
	public void replyIsReadOnlyWithItsExactLengthAndKey() {
		byte[] shareKey = "share".getBytes();
		// skipped field of 0 bytes, stamp, 2-byte ticket, one tag-12 record (the uin)
		byte[] plain = {0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 2, 'T', 'K', 1, 12, 8, 0, 0, 0, 0, 0, 0, 0x27, 0x11};
		// Sealed with the digest of the share key, which is what parseRsp has to derive from
		// result.shareKey for the parse to succeed.
		byte[] payload = CipherUtil.encrypt(plain, plain.length, DigestUtil.digest(shareKey));
		byte[] reply = PacketExample.reply(0, payload, new byte[] {5});
		ParseResult result = new ParseResult();
		result.shareKey = shareKey;
		assertEquals(0, ResponseParser.parseRsp(reply, result));
		assertEquals(7, result.timestamp);
		assertArrayEquals("TK".getBytes(), result.ticket);
		// uin is read through the class, so it is a static field shared by every ParseResult.
		assertEquals(10001, ParseResult.uin);
		assertArrayEquals(new byte[] {5}, result.body);

		// one byte more than the length it declares
		assertEquals(-1009, ResponseParser.parseRsp(Arrays.copyOf(reply, reply.length + 1), new ParseResult()));
		// no share key: the app id is the key, which did not seal this payload
		assertEquals(-1009, ResponseParser.parseRsp(reply, new ParseResult()));
		// parseCheckValidRsp reads the payload length as a short, so the same bytes don't fit
		assertEquals(-1009, ResponseParser.parseCheckValidRsp(reply, new ParseResult()));
	}
}
