/*
 * Turns a byte array into uppercase hex, two characters a byte, and null into an empty string.
 */
package oicq.wlogin_sdk.tools;

/**
 * Hex text of a byte array (LoginSigCallback prints a ticket with it).
 */
public class l {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String b(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte v : data) {
			// Masking after the shift drops the sign extension, so byte -1 gives "FF".
			sb.append(DIGITS[(v >> 4) & 0xf]).append(DIGITS[v & 0xf]);
		}
		return sb.toString();
	}
}
