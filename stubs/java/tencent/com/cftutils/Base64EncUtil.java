/*
 * Stand-in for the vendor library tencent.com.cftutils (class Base64EncUtil), not the vendor's
 * code. Standard RFC 4648 Base64 without line breaks, delegated to the app's own
 * com.gardatec.android.base64.Base64Codec. Null gives null.
 */
package tencent.com.cftutils;

import com.gardatec.android.base64.Base64Codec;

public class Base64EncUtil {
	public Base64EncUtil() {
	}

	public String base64Encode(String src) {
		return src == null ? null : Base64Codec.encode(src);
	}
}
