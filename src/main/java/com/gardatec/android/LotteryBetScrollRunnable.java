/*
 * Scrolls betScroll to its end; 130 is View.FOCUS_DOWN, so fullScroll jumps to the bottom of the
 * content.
 */
package com.gardatec.android;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetScrollRunnable
    implements Runnable
{

    LotteryBetScrollRunnable(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void run()
    {
        activity.betScroll.fullScroll(130);
    }

    final LotteryBetActivity activity;
}
