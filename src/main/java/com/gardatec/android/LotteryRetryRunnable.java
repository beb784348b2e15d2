package com.gardatec.android;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity

final class LotteryRetryRunnable
    implements Runnable
{

    LotteryRetryRunnable(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    /**
     * Reposts itself every 120000 ms (2 minutes) while not paused. Once destroyed, it keeps
     * rescheduling but skips the reload.
     */
    public final void run()
    {
        if(!LotteryActivity.isPaused)
        {
            if(!activity.destroyed)
            {
                activity.refreshing = true;
                activity.queryWeiboSilently(0);
            }
            activity.netHelper.handler.postDelayed(activity.periodicRefreshRunnable, 120000L);
        }
    }

    final LotteryActivity activity;
}
