/*
 * Dialog button listener that opens CertManagerActivity with an explicit intent built from the
 * activity's context. It does this whichever button index was pressed and does not dismiss the
 * dialog itself.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 管理证书对话框事件
 */
final class GetCertManagerDialogListener implements DialogInterface.OnClickListener {

    final GetCertActivity activity;

    GetCertManagerDialogListener(final GetCertActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        Intent intent = new Intent(activity.context, CertManagerActivity.class);
        activity.startActivity(intent);
    }

}
