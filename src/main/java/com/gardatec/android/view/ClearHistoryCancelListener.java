/*
 * Cancel button of the clear-account confirmation: it runs no code, so the item stays and the
 * popup, already closed, remains closed.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class ClearHistoryCancelListener implements DialogInterface.OnClickListener {

    final AccountClearClickListener owner;

    ClearHistoryCancelListener(final AccountClearClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
    }

}
