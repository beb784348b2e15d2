/*
 * Ends the app from a dialog button. Below SDK level 8 it asks ActivityManager to restart the
 * package; otherwise it finishes the Activity. It then sets AppSession.debugMode, logs out and
 * resets AppSession.
 */
package com.gardatec.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

final class RestartOnClickListener implements
	DialogInterface.OnClickListener {
		private final Context context;
		
		RestartOnClickListener(Context context) {
			this.context = context;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			
			// Build.VERSION.SDK is the API level as a string, so it is parsed before the
			// comparison.
			if (Integer.parseInt(Build.VERSION.SDK) < 8) {
				am.restartPackage(context.getPackageName());
			}else{
				((Activity)context).finish();
			}
			
			AppSession.debugMode = true;
			
			AppSession.getInstance().logout();    
			AppSession.reset();
		}
	}
