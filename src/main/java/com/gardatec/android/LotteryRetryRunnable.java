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
     * Reposts itself every 120000 ms (2 minutes) while not paused. Once finished, it keeps
     * rescheduling but skips the reload.
     */
    public final void run()
    {
        if(!activity.paused)
        {
            if(!LotteryActivity.finished)
            {
                LotteryActivity.access$400(activity);
                activity.reloadIssue(0);
            }
            activity.handlerHolder.handler.postDelayed(activity.retryRunnable, 120000L);
        }
    }

    final LotteryActivity activity;
}
