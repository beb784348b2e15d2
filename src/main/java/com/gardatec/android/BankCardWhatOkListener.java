/*
 * Positive button handler for the "what" dialog. It does nothing, so pressing the button only lets
 * the dialog close itself.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class BankCardWhatOkListener implements DialogInterface.OnClickListener {
    final BankCardWhatClickListener parent;

    BankCardWhatOkListener(BankCardWhatClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
