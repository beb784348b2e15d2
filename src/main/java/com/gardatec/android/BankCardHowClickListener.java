/*
 * Shows a non-cancelable explanation dialog about bank cards, built on the activity's context. Its
 * key listener swallows the search key, and its single positive button just closes the dialog.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class BankCardHowClickListener implements View.OnClickListener {
    final RechargeBankCardActivity activity;

    BankCardHowClickListener(RechargeBankCardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        new AlertDialog.Builder(this.activity.context).setTitle((int) R.string.bankcard_how).setMessage((int) R.string.bankcard_how_content).setOnKeyListener(new BankCardHowKeyListener(this)).setPositiveButton((int) R.string.understand, new BankCardHowOkListener(this)).setCancelable(false).create().show();
    }
}
