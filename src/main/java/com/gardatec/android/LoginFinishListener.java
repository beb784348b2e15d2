/*
 * Dialog button handler that finishes LoginActivity, so the button closes the login screen and not
 * just the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LoginFinishListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginFinishListener(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
