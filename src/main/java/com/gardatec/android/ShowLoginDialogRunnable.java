/*
 * Runnable that makes LoginActivity show its managed dialog number 1 through showDialog.
 */
package com.gardatec.android;

final class ShowLoginDialogRunnable implements Runnable {
    final LoginActivity activity;

    ShowLoginDialogRunnable(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void run()
    {
        activity.showDialog(1);
    }
}
