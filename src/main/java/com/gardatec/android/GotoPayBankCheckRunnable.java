/*
 * Runnable that checks for a certificate with AppUtils.checkCert() and shows the
 * download-certificate dialog when the check fails. Otherwise it does nothing.
 */
package com.gardatec.android;

import com.gardatec.android.util.AppUtils;

final class GotoPayBankCheckRunnable implements Runnable {

    final GotoPayBankActivity activity;

    GotoPayBankCheckRunnable(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void run() {

        if (!AppUtils.checkCert()) {

            AppUtils.showDownloadCertDialog(activity.context);
        }

    }

}
