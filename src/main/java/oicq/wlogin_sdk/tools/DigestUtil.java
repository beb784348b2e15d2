/*
 * MD5 helpers: hashBytes does the hashing, and digest and hashString feed bytes to it, giving
 * 16-byte arrays of AES key size.
 */
package oicq.wlogin_sdk.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests (16 bytes, the size of a cipher key) for the packets and the reply parser.
 */
public class DigestUtil {

	public static byte[] hashBytes(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	/** The key that a share key stands for. */
	public static byte[] digest(byte[] data) {
		return hashBytes(data);
	}

	/** Hashes the string's default-charset bytes, as the packets encode strings. */
	public static byte[] hashString(String s) {
		return hashBytes(s.getBytes());
	}
}
