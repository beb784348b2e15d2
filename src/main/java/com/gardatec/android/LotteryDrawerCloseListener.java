/*
 * When the slide-out drawer closes, shows the lottery_up indicator and restarts shake detection.
 */
package com.gardatec.android;

import android.content.Context;
import android.widget.SlidingDrawer;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity, ShakeDetector, R

final class LotteryDrawerCloseListener
    implements android.widget.SlidingDrawer.OnDrawerCloseListener
{

    LotteryDrawerCloseListener(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onDrawerClosed()
    {
        activity.indicatorView.setBackgroundResource(R.drawable.lottery_up);
        // Detection restarts only when a detector exists and shakeEnabled is set; otherwise
        // closing the drawer leaves it as it was.
        if(activity.shakeDetector != null && activity.shakeEnabled)
        {
            ShakeDetector shakedetector = activity.shakeDetector;
            Context context = activity.context;
            shakedetector.start();
        }
    }

    final LotteryBetActivity activity;
}
