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
     * Runs once and never reschedules itself. Does nothing when paused or when the static finished
     * flag is set.
     */
    public final void run()
    {
        if(!activity.paused && !LotteryActivity.finished)
        {
            LotteryActivity.access$400(activity);
            activity.reloadIssue(0);
        }
    }

    final LotteryActivity activity;
}
