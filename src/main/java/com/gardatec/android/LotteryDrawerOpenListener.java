/*
 * When the drawer opens, shows the lottery_down indicator and stops shake detection if a detector
 * exists, whatever shakeEnabled holds.
 */
package com.gardatec.android;

import android.widget.SlidingDrawer;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity, R

final class LotteryDrawerOpenListener
    implements android.widget.SlidingDrawer.OnDrawerOpenListener
{

    LotteryDrawerOpenListener(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onDrawerOpened()
    {
        activity.indicatorView.setBackgroundResource(R.drawable.lottery_down);
        if(activity.shakeDetector != null)
            activity.shakeDetector.stop();
    }

    final LotteryBetActivity activity;
}
