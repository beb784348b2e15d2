/*
 * Big-endian reads and writes at an offset in a byte array, each wider one built from the short
 * and byte helpers. It also holds one shared SecureRandom, the clock in seconds and a logger gated
 * by ParseResult.debugEnabled. No bounds are checked, so an offset too near the end throws
 * ArrayIndexOutOfBoundsException.
 */
package oicq.wlogin_sdk.tools;

import java.security.SecureRandom;

import oicq.wlogin_sdk.protocol.ParseResult;

/**
 * Byte reads and writes for the packets and the reply parser. Everything is big-endian (network
 * order); reads of a byte or a short are unsigned, since they are mostly lengths and commands.
 */
public class ByteUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static int readByte(byte[] b, int off) {
		return b[off] & 0xff;
	}

	public static int readShort(byte[] b, int off) {
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	public static int readInt(byte[] b, int off) {
		// The high short shifted by 16 fills the sign bit, so readInt is signed: FF FF FF FF reads
		// as -1.
		return (readShort(b, off) << 16) | readShort(b, off + 2);
	}

	public static long readLong(byte[] b, int off) {
		// The low half is masked; otherwise a low int of -1 would sign-extend and set all 64 bits.
		return ((long) readInt(b, off) << 32) | (readInt(b, off + 4) & 0xffffffffL);
	}

	public static void writeByte(byte[] b, int off, int v) {
		// Only the low 8 bits are kept: 300 is stored as 44 (0x2C).
		b[off] = (byte) v;
	}

	public static void writeShort(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	/** The low 32 bits of v; int values widen to this too. */
	public static void writeInt(byte[] b, int off, long v) {
		writeShort(b, off, (int) (v >> 16));
		writeShort(b, off + 2, (int) v);
	}

	public static void writeUInt32(byte[] b, int off, long v) {
		writeInt(b, off, v);
	}

	public static void writeLong(byte[] b, int off, long v) {
		writeInt(b, off, v >>> 32);
		writeInt(b, off + 4, v);
	}

	/** Unix time in seconds. */
	public static long currentStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/** Never negative, so randomInt() % 10 is a digit. */
	public static int randomInt() {
		// Clearing the sign bit maps a negative nextInt to a non-negative one: -1 becomes
		// 2147483647.
		return RANDOM.nextInt() & 0x7fffffff;
	}

	public static long randomLong() {
		return RANDOM.nextLong();
	}

	/** Debug output, only while ParseResult.debugEnabled is set. */
	public static void log(String message, String tag, String detail) {
		if (ParseResult.debugEnabled) {
			System.err.println("wlogin " + tag + " " + message + " " + detail);
		}
	}
}
