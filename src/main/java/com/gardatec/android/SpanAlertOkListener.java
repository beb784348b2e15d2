/*
 * OK button for the span's alert. Its handler is empty, so pressing it only dismisses the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class SpanAlertOkListener implements DialogInterface.OnClickListener{
	
	final SpanAlertClickableSpan span;
	
	SpanAlertOkListener(SpanAlertClickableSpan spanSpan){
		span = spanSpan;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
