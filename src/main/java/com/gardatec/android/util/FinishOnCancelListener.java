/*
 * Finishes the stored context when a dialog is cancelled, for example by the back key.
 * finishOnCancel is always true, and the context must be an Activity because onCancel casts it.
 */
package com.gardatec.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishOnCancelListener implements
	DialogInterface.OnCancelListener {
	private final boolean finishOnCancel;
	private final Context context;

	/**
	 * @param context
	 *            the activity to finish after cancel
	 */
	FinishOnCancelListener(Context context) {
		this.finishOnCancel = true;
		this.context = context;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (finishOnCancel == true) {
			((Activity) context).finish();
		}
	}
}
