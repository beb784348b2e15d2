/*
 * On cancel, drops the activity's managed dialog 1, so the next showDialog(1) creates it afresh
 * instead of reusing the old one.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginActivity activity;

    LoginCancelListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        activity.removeDialog(1);
    }

}
