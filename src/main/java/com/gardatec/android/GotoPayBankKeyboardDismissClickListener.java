/*
 * On click, hides the soft keyboard tied to the card number field's window, then posts a
 * GotoPayBankShowDialogTask on the network helper's handler so dialog 1 opens 100 ms later rather
 * than at once.
 */
package com.gardatec.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class GotoPayBankKeyboardDismissClickListener implements View.OnClickListener {
	final GotoPayBankActivity activity;

	GotoPayBankKeyboardDismissClickListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.cardIdEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(activity.cardIdEdit.getWindowToken(), 0);
		// show the dialog after a short delay
		activity.netHelper.handler.postDelayed(new GotoPayBankShowDialogTask(this), 100);
	}
	
}
