/*
 * Runs one round trip of the packet library. It joins a session frame and a password-proof frame
 * into one request and finds the proof frame in it again. It then encrypts a ticket payload and
 * packs it, with a message body, into a reply that ResponseParser reads back. The share key goes
 * into the ParseResult before parseRsp runs, because the payload is encrypted under its MD5
 * digest. The body that parseRsp leaves in the result is then read as a string by StringResponse.
 */
package oicq.wlogin_sdk;

import oicq.wlogin_sdk.packet.Packet;
import oicq.wlogin_sdk.packet.SessionPacket;
import oicq.wlogin_sdk.packet.StringLongRequest;
import oicq.wlogin_sdk.packet.StringResponse;
import oicq.wlogin_sdk.protocol.ParseResult;
import oicq.wlogin_sdk.protocol.ResponseParser;
import oicq.wlogin_sdk.tools.ByteUtil;
import oicq.wlogin_sdk.tools.CipherUtil;
import oicq.wlogin_sdk.tools.DigestUtil;
import oicq.wlogin_sdk.tools.l;

/**
 * Example of the packet library (see README): builds a sign-in request from two frames, then
 * makes the reply a server would send and reads it back with ResponseParser.
 */
public final class PacketExample {

	public static void main(String[] args) {
		long uin = 10001L;
		// The request: a session frame (command 1) and the password proof (command 388).
		byte[] session = new SessionPacket().encodeSession(uin, new byte[] {1, 2, 3, 4});
		byte[] proof = new StringLongRequest().encode(uin, "secret");
		// The request is just the two encoded frames end to end, with the session frame first.
		byte[] request = new byte[session.length + proof.length];
		System.arraycopy(session, 0, request, 0, session.length);
		System.arraycopy(proof, 0, request, session.length, proof.length);
		System.out.println("request  " + l.b(request));

		// The server finds the proof frame by its command and answers with a ticket, encrypted
		// under MD5 of the share key both sides hold.
		StringLongRequest found = new StringLongRequest();
		System.out.println("proof frame ends at " + found.parseFrame(request, 0, request.length));
		byte[] shareKey = "share key".getBytes();
		byte[] ticket = "ticket-0001".getBytes();
		// For the 11-byte ticket this is 33 bytes: a zero byte, the 8-byte stamp at 1, the ticket
		// length at 9 and the ticket at 11. Single bytes follow at 22, 23 and 24, then the uin at
		// 25 to 32.
		byte[] plain = new byte[1 + 8 + 2 + ticket.length + 1 + 2 + 8];
		int pos = 1;
		ByteUtil.writeLong(plain, pos, 1700000000L);
		// pos moves inside each call, so every field starts where the previous one ended; after
		// the ticket it stays at 22, and the last fields use pos + 1 to pos + 3.
		ByteUtil.writeShort(plain, pos += 8, ticket.length);
		System.arraycopy(ticket, 0, plain, pos += 2, ticket.length);
		ByteUtil.writeByte(plain, pos += ticket.length, 1);
		ByteUtil.writeByte(plain, pos + 1, 12);
		ByteUtil.writeByte(plain, pos + 2, 8);
		ByteUtil.writeLong(plain, pos + 3, uin);
		// The 33 plain bytes become a 61-byte payload (12-byte nonce, 33 bytes, 16-byte tag) under
		// the 16-byte MD5 of the share key.
		byte[] payload = CipherUtil.encrypt(plain, plain.length, DigestUtil.digest(shareKey));
		Packet message = new Packet(402);
		byte[] text = "Signed in".getBytes();
		message.writeBody(text, text.length);
		byte[] reply = reply(0, payload, message.toBytes());
		System.out.println("reply    " + l.b(reply));

		ParseResult result = new ParseResult();
		// The result object is the only thing parseRsp is handed, so the key must be in it before
		// the call.
		result.shareKey = shareKey;
		System.out.println("parseRsp " + ResponseParser.parseRsp(reply, result));
		System.out.println("stamp " + result.timestamp + ", ticket " + new String(result.ticket) + ", uin " + ParseResult.uin);
		StringResponse said = new StringResponse();
		said.parseFrame(result.body, 0, result.body.length);
		System.out.println("message  " + said.getString());
	}

	/**
	 * A whole reply as parseRsp reads it: a byte, the total length, 4 bytes, an empty
	 * length-prefixed field, the type, the byte-length payload, the byte-length body and an empty
	 * short-length extra.
	 */
	public static byte[] reply(int type, byte[] payload, byte[] body) {
		// Offsets: 0 is zero, 1-2 the total length, 3-6 zero, 7 the empty field's zero length, 8
		// the type and 9 the payload length, with the payload from 10. Then come the body length,
		// the body and two zero bytes. The lengths are single bytes, so the payload and the body
		// must each be at most 255 bytes; with the 61-byte payload the reply is 74 bytes plus the
		// body.
		byte[] out = new byte[1 + 2 + 4 + 1 + 1 + 1 + payload.length + 1 + body.length + 2];
		ByteUtil.writeShort(out, 1, out.length);
		ByteUtil.writeByte(out, 8, type);
		ByteUtil.writeByte(out, 9, payload.length);
		System.arraycopy(payload, 0, out, 10, payload.length);
		ByteUtil.writeByte(out, 10 + payload.length, body.length);
		System.arraycopy(body, 0, out, 11 + payload.length, body.length);
		return out;
	}
}
