/*
 * Completion listener that stops and releases the finished MediaPlayer, skipping a null player.
 */
package com.gardatec.android;

import android.media.MediaPlayer;

final class MoreWebAppCompletionSecondListener implements MediaPlayer.OnCompletionListener{
	
	final MoreWebAppActivity activity;
	
	MoreWebAppCompletionSecondListener(MoreWebAppActivity mActivity) {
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
