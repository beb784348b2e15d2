/*
 * Stand-in for the vendor library tencent.com.cftutils (class DesDecUtil), not the vendor's code.
 * decDesWithStringKey reverses DesEncUtil.encryptDesWithStringKey (DES/ECB/PKCS5Padding, key =
 * first 8 UTF-8 bytes of the key string, zero-padded, cipher text in hex). A wrong key, text that
 * is not hex, bad padding, a result that is not valid UTF-8, null or "" give null, never an
 * exception. decryptDes(keyIndex, cipher) is the same under the built-in key
 * keyIndex + "-cftdes" (e.g. "0-cftdes"); it returns whether it worked, and getDecRes() gives the result
 * (null after a failure).
 */
package tencent.com.cftutils;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class DesDecUtil {
	private String decRes;

	public DesDecUtil() {
	}

	public String decDesWithStringKey(String key, String cipherText) {
		if (key == null || cipherText == null || cipherText.length() == 0) {
			return null;
		}
		byte[] data = Hex.decode(cipherText);
		if (data == null || data.length % 8 != 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, DesEncUtil.desKey(key));
			byte[] plain = cipher.doFinal(data);
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(plain)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public boolean decryptDes(int keyIndex, String cipherText) {
		decRes = decDesWithStringKey(keyIndex + "-cftdes", cipherText);
		return decRes != null;
	}

	public String getDecRes() {
		return decRes;
	}
}
