/*
 * Stand-in for the vendor library tencent.com.cftutils (class Md5EncUtil), not the vendor's code.
 * encryptMd5(keyIndex, src) makes the request sign as the uppercase hex MD5 of the UTF-8 bytes of
 *     src + "&key=" + "standin-sign-key-" + keyIndex
 * (the real per-index secrets are the vendor's; a stand-in server can recompute this one).
 * getMd5Sign() is null before encryptMd5 and after an encryptMd5 with null src.
 */
package tencent.com.cftutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5EncUtil {
	private String md5Sign;

	public Md5EncUtil() {
	}

	public void encryptMd5(int keyIndex, String src) {
		md5Sign = null;
		if (src == null) {
			return;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			String text = src + "&key=" + "standin-sign-key-" + keyIndex;
			md5Sign = Hex.encode(md.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			md5Sign = null;
		}
	}

	public String getMd5Sign() {
		return md5Sign;
	}
}
