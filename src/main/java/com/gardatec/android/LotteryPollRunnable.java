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
     * Reposts itself every 900 ms while not paused, and a pause ends the loop. refreshData is
     * skipped while busy or finished.
     */
    public final void run()
    {
        if(!activity.paused)
        {
            if(!activity.busy && !LotteryActivity.finished)
                activity.refreshData();
            activity.handlerHolder.handler.postDelayed(activity.pollRunnable, 900L);
        }
    }

    final LotteryActivity activity;
}
