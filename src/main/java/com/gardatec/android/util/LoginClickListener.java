/*
 * Dialog button listener that logs the session out and opens LoginActivity. It passes the
 * originating class name in the "TO" extra together with a copy of that activity's extras, then
 * finishes the originating activity when the context is one.
 */
package com.gardatec.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.gardatec.android.LoginActivity;

final class LoginClickListener implements
	DialogInterface.OnClickListener{
		private final Context context;
		
		LoginClickListener(Context context) {
			this.context = context;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			AppSession.getInstance().logout();
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			intent.putExtra("TO", context.getClass().getName());
			// The cast sits inside the try, so a non-Activity context still reaches LoginActivity,
			// just without the copied extras.
			try {
				Intent contextIntent = ((Activity)context).getIntent();
				if (contextIntent != null) {
					Bundle b = contextIntent.getExtras();
					if (b != null) {
						intent.putExtras(b);
					}
				}
			} catch (Exception e) {
			}
			context.startActivity(intent);
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	}
