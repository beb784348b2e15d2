/*
 * Dialog button listener that simulates a click on the new-bank button, whichever button is
 * pressed, so that button's handler runs again.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class GotoPayBankRetryDialogListener implements DialogInterface.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankRetryDialogListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {

        activity.newBankButton.performClick();
    }

}
