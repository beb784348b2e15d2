/*
 * Once an animation ends, clears and hides animationLayout, gives infoBar an animation background
 * and keeps it as indicatorAnimation, then schedules BetTimerStartTask after 100 ms and
 * BetTimerStopTask after 1200 ms.
 */
package com.gardatec.android;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

import java.util.Timer;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity, BetTimerStartTask, BetTimerStopTask, R

final class LotteryBetAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    LotteryBetAnimationListener(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onAnimationEnd(Animation animation)
    {
        activity.animationLayout.removeAllViews();
        activity.animationLayout.setVisibility(8);
        activity.infoBar.setBackgroundResource(R.anim.lottery_button_image);
        // The cast holds only if the background resource inflates to an AnimationDrawable.
        activity.indicatorAnimation = (AnimationDrawable)activity.infoBar.getBackground();
        BetTimerStartTask bettimerstarttask = new BetTimerStartTask(activity);
        // Each task gets its own non-daemon Timer, so it runs on that timer's thread, not the UI
        // thread.
        BetTimerStopTask bettimerstoptask = new BetTimerStopTask(activity);
        (new Timer(false)).schedule(bettimerstarttask, 100L);
        (new Timer(false)).schedule(bettimerstoptask, 1200L);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    final LotteryBetActivity activity;
}
