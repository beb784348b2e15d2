package com.gardatec.android;

import android.content.Intent;
import android.view.View;

import java.net.URLDecoder;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity, MoreWebAppActivity

final class LotteryOpenWebAppListener
    implements android.view.View.OnClickListener
{

    LotteryOpenWebAppListener(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    /**
     * While a game's page waits (pendingOpenWeb), a click opens it; otherwise it opens the widget settings.
     */
    public final void onClick(View view)
    {
        if(activity.pendingOpenWeb)
        {
            activity.pendingOpenWeb = false;
            String s = activity.confUrl;
            Intent intent = new Intent(activity.context, MoreWebAppActivity.class);
            // The one-argument URLDecoder.decode decodes the stored URL with the platform default
            // charset.
            intent.putExtra("url", URLDecoder.decode(s));
            intent.putExtra("title", activity.confName);
            activity.context.startActivity(intent);
        } else
        {
            activity.openWidgetSettings();
        }
    }

    final LotteryActivity activity;
}
