/*
 * Dialog button handler for LoginActivity that does nothing, so a click only closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LoginDismissNoOpListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDismissNoOpListener(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
