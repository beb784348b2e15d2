/*
 * When run, checks for an installed certificate and, if none is found, shows the download dialog.
 * WithdrawCashActivity serves as the dialog's context.
 */
package com.gardatec.android;

import com.gardatec.android.util.AppUtils;

final class WithdrawCertCheckRunnable
    implements Runnable
{

    final WithdrawCashActivity activity;

    WithdrawCertCheckRunnable(WithdrawCashActivity withdrawcashactivity)
    {
        activity = withdrawcashactivity;
    }

    @Override
    public final void run()
    {
        boolean flag = AppUtils.checkCert();
        if (!flag)
            AppUtils.showDownloadCertDialog(activity);
    }
}
