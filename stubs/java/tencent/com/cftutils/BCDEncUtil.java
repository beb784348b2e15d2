/*
 * Stand-in for the vendor library tencent.com.cftutils (class BCDEncUtil), not the vendor's code.
 * Packs a digit string as BCD (two digits a byte, left-padded with '0' to an even length) and
 * renders the bytes as uppercase hex, so an even-length digit string comes back unchanged. Text
 * that is not all digits is returned as it is; null gives "" (callers concatenate the result).
 */
package tencent.com.cftutils;

public class BCDEncUtil {
	public BCDEncUtil() {
	}

	public String BcdEncode(String digits) {
		if (digits == null) {
			return "";
		}
		for (int i = 0; i < digits.length(); i++) {
			if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
				return digits;
			}
		}
		String s = digits.length() % 2 == 0 ? digits : "0" + digits;
		byte[] bcd = new byte[s.length() / 2];
		for (int i = 0; i < bcd.length; i++) {
			bcd[i] = (byte) (((s.charAt(2 * i) - '0') << 4) | (s.charAt(2 * i + 1) - '0'));
		}
		return Hex.encode(bcd);
	}
}
