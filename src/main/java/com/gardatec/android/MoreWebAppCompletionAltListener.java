/*
 * Stops and releases a MediaPlayer when playback completes. A released player cannot be started
 * again.
 */
package com.gardatec.android;

import android.media.MediaPlayer;

final class MoreWebAppCompletionAltListener implements MediaPlayer.OnCompletionListener{
	
	final MoreWebAppActivity activity;
	
	MoreWebAppCompletionAltListener(MoreWebAppActivity mActivity) {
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
