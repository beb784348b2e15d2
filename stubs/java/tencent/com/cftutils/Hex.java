/*
 * Part of the stand-in for the vendor library tencent.com.cftutils (not the vendor's code):
 * the uppercase hex coding that the stand-in classes share. The app does not call it.
 */
package tencent.com.cftutils;

final class Hex {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private Hex() {
	}

	static String encode(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = DIGITS[data[i] & 0xf];
		}
		return new String(out);
	}

	/** Decodes hex of either case; null for null, odd length or a non-hex character. */
	static byte[] decode(String s) {
		if (s == null || s.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
