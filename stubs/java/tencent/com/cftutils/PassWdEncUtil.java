/*
 * Stand-in for the vendor library tencent.com.cftutils (class PassWdEncUtil). This is not the
 * vendor's code: the real class encrypts under a server key that is not in the tree.
 *
 * What it does: AES-128/CBC/PKCS5Padding under the fixed key KEY (the ASCII text
 * "cftutils-standin"), over the UTF-8 bytes of  password + "|" + timestamp . The result is the
 * uppercase hex of IV (16 random bytes) followed by the ciphertext, so a stand-in server can
 * decrypt it and split the plain text at its last '|'. The timestamp is 10-digit Unix seconds,
 * made by the first encrypt call unless setTimeStamp gave one first; it then stays the same.
 * encryptPasswd, encryptPasswd1 and encryptPasswd2 work alike. Null input gives false and leaves
 * getEncryptPasswd() null.
 */
package tencent.com.cftutils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PassWdEncUtil {
	static final byte[] KEY = "cftutils-standin".getBytes(StandardCharsets.US_ASCII);

	private String encryptPasswd;
	private String timeStamp;

	public PassWdEncUtil() {
	}

	public boolean encryptPasswd(String passwd) {
		encryptPasswd = null;
		if (passwd == null) {
			return false;
		}
		if (timeStamp == null) {
			timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal((passwd + "|" + timeStamp).getBytes(StandardCharsets.UTF_8));
			encryptPasswd = Hex.encode(iv) + Hex.encode(enc);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean encryptPasswd1(String passwd) {
		return encryptPasswd(passwd);
	}

	public boolean encryptPasswd2(String passwd) {
		return encryptPasswd(passwd);
	}

	public String getEncryptPasswd() {
		return encryptPasswd;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
