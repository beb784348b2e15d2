/*
 * AES-GCM with a random nonce carried in front of the ciphertext. encrypt writes the nonce, the
 * ciphertext and the tag into one array, and decrypt splits the same layout out of a range of a
 * larger buffer. decrypt turns every failure into null instead of an exception.
 */
package oicq.wlogin_sdk.tools;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The packets' cipher: AES-GCM under a 16-byte key (the SDK's keys are 16 bytes: MD5 digests, the
 * 16-character app id, the zero default key). The output is a fresh 12-byte nonce, then the
 * ciphertext with its 16-byte tag, so it is 28 bytes longer than the input.
 */
public class CipherUtil {
	private static final int NONCE = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Encrypts data[0..length). A key that AES does not take is the caller's error. */
	public static byte[] encrypt(byte[] data, int length, byte[] key) {
		try {
			byte[] nonce = new byte[NONCE];
			// Every call gets a fresh nonce; under GCM, reusing a nonce with the same key gives up
			// both secrecy and integrity.
			RANDOM.nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
			// getOutputSize adds the 16-byte tag, so 33 input bytes give 12 + 49 = 61.
			byte[] out = new byte[NONCE + cipher.getOutputSize(length)];
			System.arraycopy(nonce, 0, out, 0, NONCE);
			cipher.doFinal(data, 0, length, out, NONCE);
			return out;
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("cannot encrypt with this key", e);
		}
	}

	/**
	 * Decrypts data[offset..offset+length). Returns null when the bytes were not made by encrypt
	 * under this key (wrong key, changed or cut bytes, bad range).
	 */
	public static byte[] decrypt(byte[] data, int offset, int length, byte[] key) {
		try {
			// A range shorter than a nonce cannot hold one, so it is rejected before any bytes are
			// read.
			if (length < NONCE) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The first 12 bytes of the range are the nonce; doFinal checks the tag on the rest
			// and decrypts it.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, offset, NONCE));
			return cipher.doFinal(data, offset + NONCE, length - NONCE);
		} catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}
}
