/*
 * Logs out the shared AppSession, then starts LoginActivity with a plain explicit Intent from
 * activity.context. The session ends first, and this listener does not finish the current
 * activity.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.util.AppSession;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity, LoginActivity

final class LotteryLogoutListener
    implements android.content.DialogInterface.OnClickListener
{

    LotteryLogoutListener(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        AppSession.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(activity.context, LoginActivity.class);
        activity.context.startActivity(intent);
    }

    final LotteryActivity activity;
}
