/*
 * Stand-in for the vendor library tencent.com.cftutils (class DesEncUtil), not the vendor's code.
 * DES/ECB/PKCS5Padding; the key is the first 8 bytes of the UTF-8 key string, zero-padded; the
 * plain text is UTF-8; the result is uppercase hex. Null key or text gives null. DesDecUtil
 * reverses it.
 */
package tencent.com.cftutils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEncUtil {
	public DesEncUtil() {
	}

	public String encryptDesWithStringKey(String key, String plain) {
		if (key == null || plain == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
			return Hex.encode(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	static SecretKeySpec desKey(String key) {
		byte[] k = new byte[8];
		byte[] b = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, k, 0, Math.min(8, b.length));
		return new SecretKeySpec(k, "DES");
	}
}
