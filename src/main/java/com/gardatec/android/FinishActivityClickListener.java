/*
 * "Consider later" handler for the install prompt that finishes the bank-card recharge activity
 * that opened it.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final OpenposPayClickListener parent;

    FinishActivityClickListener(OpenposPayClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.parent.activity.finish();
    }
}
