/*
 * Stops and releases a MediaPlayer when its playback finishes, so each player started after a
 * download is freed once.
 */
package com.gardatec.android;

import android.media.MediaPlayer;

final class AudioPlaybackCompletionListener implements MediaPlayer.OnCompletionListener{

	final AudioDownloadTask task;

	AudioPlaybackCompletionListener(AudioDownloadTask mTask){
		task = mTask;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

}
