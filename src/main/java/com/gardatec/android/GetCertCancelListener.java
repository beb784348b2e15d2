/*
 * Dialog button listener whose onClick has an empty body, so pressing the button runs no code of
 * its own.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 管理证书对话框事件
 */
final class GetCertCancelListener implements DialogInterface.OnClickListener {

    final GetCertActivity activity;

    GetCertCancelListener(final GetCertActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }

}
