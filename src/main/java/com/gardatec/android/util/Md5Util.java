/*
 * Computes MD5 digests of a file's contents or of a string and renders them as 32 uppercase hex
 * characters. Both methods return null instead of throwing when hashing fails.
 */
package com.gardatec.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public final class Md5Util {
	public static String fileMd5(File file) {
		String md5 = null;
		// Returns null for a missing path or a directory.
		if (file.isFile()) {
			final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
			MessageDigest digest = null;

			FileInputStream in = null;
			byte buffer[] = new byte[1024];

			int length = -1;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				// Feeds the digest in 1024-byte reads until end of stream, so a large file is
				// never held in memory whole.
				while ((length = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, length);
				}
				byte[] idRaw = digest.digest();
				if (idRaw != null) {
					char[] charId = new char[32];
					// 转换为大写十六进制字符串
					for (int i = 0, k = 0; i < 16; i++) {
						byte byte0 = idRaw[i];
						// The & 0xf masks away the sign bits a negative byte gains when promoted
						// to int: byte 0xAB (-85) yields 'A' then 'B'.
						charId[k++] = hexDigits[byte0 >>> 4 & 0xf];
						charId[k++] = hexDigits[byte0 & 0xf];
					}
					md5 = new String(charId);
				}

				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return md5;
	}

	public static String stringMd5(String unMd5Str) {
		String md5 = null;

		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			// Hashes the default-charset bytes of the string. A null argument throws inside the
			// try, and the method returns null.
			digest.update(unMd5Str.getBytes());
			byte[] idRaw = digest.digest();
			char[] charId = new char[32];
			// 转换为大写十六进制字符串
			for (int i = 0, k = 0; i < 16; i++) {
				byte byte0 = idRaw[i];
				charId[k++] = hexDigits[byte0 >>> 4 & 0xf];
				charId[k++] = hexDigits[byte0 & 0xf];
			}
			md5 = new String(charId);

		} catch (Exception e) {
		}
		return md5;
	}
}
