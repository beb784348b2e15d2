package com.gardatec.android;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity

final class LotteryPollRunnable
    implements Runnable
{

    LotteryPollRunnable(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    /**
     * Reposts itself every 900 ms while not paused, and a pause ends the loop. refreshItemViews is
     * skipped while a request runs or once destroyed.
     */
    public final void run()
    {
        if(!LotteryActivity.isPaused)
        {
            if(!activity.refreshing && !activity.destroyed)
                activity.refreshItemViews();
            activity.netHelper.handler.postDelayed(activity.pollRunnable, 900L);
        }
    }

    final LotteryActivity activity;
}
