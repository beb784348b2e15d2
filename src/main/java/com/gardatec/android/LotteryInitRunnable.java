package com.gardatec.android;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity

final class LotteryInitRunnable
    implements Runnable
{

    LotteryInitRunnable(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    /**
     * Runs once and never reschedules itself. Does nothing when paused or when the activity is
     * destroyed.
     */
    public final void run()
    {
        if(!LotteryActivity.isPaused && !activity.destroyed)
        {
            activity.refreshing = true;
            activity.queryWeiboSilently(0);
        }
    }

    final LotteryActivity activity;
}
