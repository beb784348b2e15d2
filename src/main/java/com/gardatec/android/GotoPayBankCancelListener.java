/*
 * When the dialog is cancelled, this simulates a press on the activity's new-bank button, so that
 * button's own click handler runs.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class GotoPayBankCancelListener implements DialogInterface.OnCancelListener {

    final GotoPayBankActivity activity;

    GotoPayBankCancelListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {

        activity.newBankButton.performClick();
    }

}
