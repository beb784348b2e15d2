/*
 * Refreshes issue info unless the activity is destroyed, then reposts activity.issueClock on
 * netHelper's handler after 800 ms, whether or not it is destroyed.
 */
package com.gardatec.android;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetPollRunnable
    implements Runnable
{

    LotteryBetPollRunnable(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void run()
    {
        if(!activity.destroyed)
            activity.refreshIssueInfo();
        activity.netHelper.handler.postDelayed(activity.issueClock, 800L);
    }

    final LotteryBetActivity activity;
}
