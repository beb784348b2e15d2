/*
 * Dialog button handler that moves from LoginActivity to RegisterActivity with a password value
 * and then finishes the login screen.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.util.Md5Util;

final class RegisterRedirectListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    RegisterRedirectListener(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        // A typed password is sent as its MD5 hash; otherwise cachedPasswd, which
        // LoginHistoryHandler restores from saved login data, is sent as stored.
        if(activity.password != null)
            intent.putExtra("pass", Md5Util.stringMd5(activity.password));
        else
            intent.putExtra("pass", activity.cachedPasswd);
        activity.startActivity(intent);
        activity.finish();
    }
}
