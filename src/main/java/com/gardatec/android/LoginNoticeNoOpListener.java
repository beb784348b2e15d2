/*
 * Dialog click listener whose handler does nothing, so pressing its button starts no action.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LoginNoticeNoOpListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginNoticeNoOpListener(LoginActivity activity1)
    {
        activity = activity1;
    }

    /**
     * Ignores both the dialog and which button was pressed.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
