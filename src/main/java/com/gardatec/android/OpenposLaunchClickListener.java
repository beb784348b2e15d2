/*
 * Click handler on LeshuaShortPayActivity that starts a component of another installed app. The
 * app's presence is checked by asking the PackageManager for its icon. If that lookup fails, an
 * install prompt is shown, wired to OpenposDownloadOkListener and OpenposCancelListener. Otherwise
 * an explicit Intent to the CallFromApp component carries the call type, the current login skey as
 * token and an MD5 signature over those values.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.Md5Util;

final class OpenposLaunchClickListener implements View.OnClickListener {
    final LeshuaShortPayActivity activity;

    OpenposLaunchClickListener(LeshuaShortPayActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(View view)
    {
        PackageManager packagemanager = activity.getPackageManager();
        try
        {
            // The icon is not used; only whether NameNotFoundException is thrown matters.
            packagemanager.getApplicationIcon("com.openpos.android.openpos");
        } catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            // the Leshua app is not installed: offer to install it
            (new android.app.AlertDialog.Builder(activity.context)).setTitle(R.string.reminder).setMessage(R.string.bankcard_download).setOnKeyListener(new OpenposSearchKeyListener(this)).setPositiveButton(R.string.ok, new OpenposDownloadOkListener(this)).setNegativeButton(R.string.utils_consider_later, new OpenposCancelListener(this)).setCancelable(false).create().show();
            return;
        }
        try
        {
            Intent intent = new Intent();
            // The extras are call type "5", openpos_token_id holding the current skey, and
            // openpos_sign.
            String callTypeKey = "openpos_call_type";
            intent.setComponent(new ComponentName("com.openpos.android.openpos", "com.openpos.android.openpos.CallFromApp"));
            intent.putExtra(callTypeKey, "5");
            intent.putExtra("openpos_token_id", AppSession.getInstance().getLogin().skey);
            // the sign is the MD5 of the call parameters followed by the shared key
            StringBuffer stringbuffer = new StringBuffer();
            // The signed text repeats the extra values in this order, e.g.
            // "openpos_call_type=5&openpos_token_id=<skey>&key=" plus the key; changing an extra
            // means changing this text too.
            stringbuffer.append("openpos_call_type=5");
            stringbuffer.append("&openpos_token_id=");
            stringbuffer.append(AppSession.getInstance().getLogin().skey);
            stringbuffer.append("&key=");
            stringbuffer.append("YOUR_SIGN_KEY");
            Object srcLogArgs[] = new Object[2];
            srcLogArgs[0] = "sign src = ";
            srcLogArgs[1] = stringbuffer.toString();
            String sign = Md5Util.stringMd5(stringbuffer.toString());
            String signKey = "openpos_sign";
            Object md5LogArgs[] = new Object[2];
            md5LogArgs[0] = "sign md5 = ";
            md5LogArgs[1] = sign;
            // The MD5 result is sent under openpos_sign.
            intent.putExtra(signKey, sign);
            activity.startActivity(intent);
        }
        catch(Exception exception)
        {
            // Any exception while building or starting the Intent is printed, and the click has no
            // other effect.
            exception.printStackTrace();
        }
    }
}
