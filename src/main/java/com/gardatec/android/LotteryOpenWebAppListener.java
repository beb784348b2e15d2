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
     * Until webAppReady is set, a click only calls loadWebApp; a later click opens the page.
     */
    public final void onClick(View view)
    {
        if(activity.webAppReady)
        {
            LotteryActivity.access$700(activity);
            String s = activity.webAppUrl;
            Intent intent = new Intent(activity.context, MoreWebAppActivity.class);
            // The one-argument URLDecoder.decode decodes the stored URL with the platform default
            // charset.
            intent.putExtra("url", URLDecoder.decode(s));
            intent.putExtra("title", activity.webAppTitle);
            activity.context.startActivity(intent);
        } else
        {
            activity.loadWebApp();
        }
    }

    final LotteryActivity activity;
}
