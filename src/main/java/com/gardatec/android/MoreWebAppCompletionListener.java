/*
 * Frees a finished MediaPlayer by stopping and releasing it. A null player is ignored.
 */
package com.gardatec.android;

import android.media.MediaPlayer;

final class MoreWebAppCompletionListener implements MediaPlayer.OnCompletionListener{
	
	final MoreWebAppActivity activity;
	
	MoreWebAppCompletionListener(MoreWebAppActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		if(player != null){
			player.stop();
			player.release();
		}
	}

}
