/*
 * Loads a picture in two passes and reads a file into memory. Both return null instead of throwing
 * when the file is missing.
 */
package com.gardatec.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Picture helpers for the ID-card photo of the bound-phone appeal (RepresentActivity).
 */
public final class BitmapUtil {
	/** Longest edge, in pixels, a decoded picture is sampled down to (at most). */
	private static final int MAX_EDGE = 800;

	private BitmapUtil() {
	}

	/**
	 * Decodes the picture at path, sampled down by a power of two so that its longest edge is
	 * at most MAX_EDGE. Null when the file is missing or is not a picture.
	 */
	public static Bitmap decodeSampledBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the picture's size, so no pixels are allocated for a large
		// photo.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int edge = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Example: a 3000 by 2000 picture gives an edge of 3000. 3000/1 and 3000/2 both exceed
		// 800, while 3000/4 is 750, so sample is 4 and the result is 750 by 500.
		while (edge / sample > MAX_EDGE) {
			sample *= 2;
		}
		// A fresh Options drops inJustDecodeBounds, so this pass returns real pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The whole content of the file at path; null when it is missing or cannot be read.
	 */
	public static byte[] readFileBytes(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until end of stream, so a file of any size is copied whole.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			// Close runs on success and on failure. Its own error is ignored because the bytes
			// were already read or the call has already failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
