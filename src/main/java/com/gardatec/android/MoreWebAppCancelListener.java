/*
 * Dialog cancel handler tied to MoreWebAppActivity; it reaches the activity's webView directly, so
 * that view must exist before the dialog can be cancelled.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MoreWebAppCancelListener implements DialogInterface.OnCancelListener {
    final MoreWebAppActivity activity;

    MoreWebAppCancelListener(MoreWebAppActivity activity_) {
        activity = activity_;
    }

    /**
     * 取消进度框时停止加载当前页面
     * 
     * @param dialog
     *            进度条控件
     */
    public final void onCancel(DialogInterface dialog) {
        activity.webView.stopLoading();
    }
}
