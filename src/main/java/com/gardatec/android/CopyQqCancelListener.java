/*
 * Negative button handler for the copy-contact dialog; it is empty, so the button only dismisses
 * the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class CopyQqCancelListener implements DialogInterface.OnClickListener {
    final CopyQqClickListener parent;

    CopyQqCancelListener(CopyQqClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
