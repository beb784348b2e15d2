/*
 * Dialog button handler for LoginActivity that only dismisses the dialog it was pressed in,
 * leaving the login screen open.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
