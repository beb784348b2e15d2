/*
 * Shows a non-cancelable dialog explaining what a bank card is, built on the activity's context.
 * Its key listener swallows the search key, and its single positive button just closes the dialog.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class BankCardWhatClickListener implements View.OnClickListener {
    final RechargeBankCardActivity activity;

    BankCardWhatClickListener(RechargeBankCardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        new AlertDialog.Builder(this.activity.context).setTitle((int) R.string.bankcard_what).setMessage((int) R.string.bankcard_what_content).setOnKeyListener(new BankCardWhatKeyListener(this)).setPositiveButton((int) R.string.understand, new BankCardWhatOkListener(this)).setCancelable(false).create().show();
    }
}
