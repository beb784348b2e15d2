/*
 * Delayed task posted by the keyboard dismiss listener; when run, it shows dialog 1 on that
 * listener's activity.
 */
package com.gardatec.android;

final class GotoPayBankShowDialogTask implements Runnable {
	final GotoPayBankKeyboardDismissClickListener listener;

	GotoPayBankShowDialogTask(GotoPayBankKeyboardDismissClickListener listener) {
		this.listener = listener;
	}

	public final void run() {
		listener.activity.showDialog(1);
	}
}
