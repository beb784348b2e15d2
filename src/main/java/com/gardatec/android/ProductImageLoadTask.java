/*
 * Downloads a product image by id in the background and shows it in the list row that is waiting
 * for it. doInBackground makes sure the cache directory exists, fetches the image into <id>.gif
 * there through AppUtils.verifyWithHelper, and returns the id with the file path, or with null if
 * no file resulted. onPostExecute then decodes the file on the UI thread, scales it and sets it on
 * the ImageView that BuyQQServiceAdapter registered in the static logoCache under the same id.
 */
package com.gardatec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.gardatec.android.util.AppUtils;

import java.io.File;
import java.io.IOException;

final class ProductImageLoadTask extends AsyncTask {
	final BuyQQServiceActivity activity;
	
	ProductImageLoadTask( BuyQQServiceActivity activity ) {
		this.activity = activity;
	}

	private static String[] downloadImage(String... params) {
		String key = params[0];
		String fileUrl = null;
		Object[] args = { "LoadImgTask doInBackgrond, imageid = ", key };
		
		File dir = new File("/data/data/com.gardatec.android/cache/qqservice_image/");
		if(!dir.exists()) dir.mkdirs();
		else if(!dir.isDirectory()) {
			dir.delete();
			dir.mkdirs();
		}

		String fileName = "/data/data/com.gardatec.android/cache/qqservice_image/" + key + ".gif";
		// Ids that resolve outside the directory return a null path, so no request is made and
		// onPostExecute does nothing.
		if (!isInsideDir(dir, new File(fileName))) {
			return new String[] { key, null };
		}

		try {

			String imgUrl = "http://cl.payservice.example/images/client/android/" + key + ".gif";
			AppUtils.verifyWithHelper(imgUrl, fileName);
			
			File file = new File(fileName);

			// fileUrl stays null if verifyWithHelper throws before this point or leaves no file
			// behind.
			if (file.exists()) {
				fileUrl = file.toString();
			}
		} catch (Exception e) {
		}

		return new String[] { key, fileUrl };
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	protected final void onPostExecute(Object paramObject) {
		String[] s = (String[]) paramObject;
		String imgId = s[0];
		String path = s[1];

		if (path != null) {

			ImageView imageView = (ImageView) BuyQQServiceActivity.logoCache.get(imgId);
			Bitmap imageBitmap = BitmapFactory.decodeFile(path);

			if (imageBitmap != null) {
				if (imageView != null) {
					imageBitmap = AppUtils.scaleBitmapDown(
							activity.context, imageBitmap);
					imageView.setImageBitmap(imageBitmap);
				}
			}
			// The entry is removed only when a path came back, even if decoding failed; a null
			// path leaves the ImageView in logoCache.
			BuyQQServiceActivity.logoCache.remove(imgId);
		}
	}

	protected final void onPreExecute() {

	}

	protected final void onProgressUpdate(Object[] paramArrayOfObjects) {

	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadImage((String[]) params);
	}
}
