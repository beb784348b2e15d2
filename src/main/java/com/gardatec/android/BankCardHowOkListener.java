/*
 * Positive button handler for the "how" dialog. It does nothing, so pressing the button only lets
 * the dialog close itself.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class BankCardHowOkListener implements DialogInterface.OnClickListener {
    final BankCardHowClickListener parent;

    BankCardHowOkListener(BankCardHowClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
