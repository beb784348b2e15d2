package com.gardatec.android;

import com.gardatec.android.util.AppUtils;

final class GotoPayCheckRunnable implements Runnable {

    final GotoPayActivity activity;

    GotoPayCheckRunnable(final GotoPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Prompts only when AppUtils.checkCert() is false; otherwise the run has no effect.
     */
    public void run() {

        if (!AppUtils.checkCert()) {
            AppUtils.showDownloadCertDialog(activity);
        }

    }

}
