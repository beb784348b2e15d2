/*
 * Downloads an audio URL on a background thread into the app cache and plays the file once it is
 * done, if the activity still has a play request pending. doInBackground returns a two-element
 * {url, path} array. onPostExecute reads that array on the UI thread and updates the
 * downloadingUrls collection and the audioPending flag, which the activity shares with this task.
 */
package com.gardatec.android;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.Md5Util;

import java.io.File;
import java.io.IOException;

final class AudioDownloadTask extends AsyncTask{

	AudioDownloadTask(MoreWebAppActivity mActivity){
		activity = mActivity;
	}
	
	AudioDownloadTask(MoreWebAppActivity mActivity, byte byte0) {
		this(mActivity);
	}
	
	// Downloads the audio into the cache dir; returns {url, local path or null}
	private String[] downloadAudio(String[] param) {
		String[] result = new String[2];
		String url = param[0];
		String filePathTemp = null;
		// The cache file name is the MD5 of the URL plus the URL's extension. A URL ending in .mp3
		// gives <md5>.mp3, so the same URL always maps to the same file.
		String filePath = Md5Util.stringMd5(url);
		String fmt = url.substring(url.lastIndexOf("."),url.length());
		if (fmt != null)
			filePathTemp = activity.context.getCacheDir().getAbsolutePath() + "/" + filePath + fmt;
		else
			filePathTemp = activity.context.getCacheDir().getAbsolutePath() + "/"+ filePath + ".mp3";

		filePath = filePathTemp;
		// The download goes to a name ending in "temp", so a file under the final name only comes
		// from the rename below.
		filePathTemp += "temp";

		Object[] str1 = {"DownloadAudioTask doInBackgrond, url = ", url};
		Object[] str2 = {"DownloadAudioTask doInBackgrond, filePath = ", filePathTemp};
		
		result[0] = url;
		try {
			// Success is judged only by whether the temp file exists afterwards. Any exception
			// leaves result[1] null.
			AppUtils.verifyWithHelper(url, filePathTemp);
			File tempFile = new File(filePathTemp);
			if (tempFile.exists()) {
				// Sets read and write permission for all users on the downloaded file before it is
				// renamed.
				String[] suCommand = {"chmod", "666", filePathTemp};

				try {
					java.lang.Runtime.getRuntime().exec(suCommand).waitFor();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				tempFile.renameTo(new File(filePath));
				result[1] = filePath;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object args[]) {
		return downloadAudio((String[]) args);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String[] msg = (String[]) result;
		if (msg != null) {
			final String url = msg[0];
			final String filePath = msg[1];
			// The URL is removed whether or not the download produced a file.
			if (activity.downloadingUrls != null)
				activity.downloadingUrls.remove(url);
			// Playback happens only when the activity flagged a pending request. The flag is
			// cleared first, so one download plays at most once.
			if (activity.audioPending) {
				activity.audioPending = false;
				if (filePath != null) {
					final File file = new File(filePath);
					if (file.isFile()) {
						MediaPlayer mediaPlayer = MediaPlayer.create(
								activity.context, Uri.fromFile(file));
						if (mediaPlayer != null) {
							mediaPlayer.start();
							mediaPlayer
									.setOnCompletionListener(new AudioPlaybackCompletionListener(
											this));
						}
					}
				}
			}
		}
	}

	@Override
	protected final void onProgressUpdate(Object aobj[])
	{
	}

	final MoreWebAppActivity activity;
}
