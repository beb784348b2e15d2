/*
 * Dialog button listener that finishes the stored context on any click. finishOnClick is always
 * true, and the context is cast to Activity, so any other Context throws ClassCastException.
 */
package com.gardatec.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishOnClickListener implements
android.content.DialogInterface.OnClickListener {
private final Context context;
private final boolean finishOnClick;

/**
 * @param context the activity to finish after click
 */
FinishOnClickListener(Context context) {
	this.finishOnClick = true;
	this.context = context;
}

@Override
public final void onClick(DialogInterface dialog, int which) {
	if (finishOnClick == true) {
		((Activity) context).finish();
	}
}
}
