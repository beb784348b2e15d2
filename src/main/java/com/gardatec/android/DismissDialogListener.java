/*
 * Dialog button listener that only dismisses the dialog it was pressed on. The stored activity is
 * never read in onClick.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    final GotoPayActivity activity;

    DismissDialogListener(final GotoPayActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
