/*
 * Timer task that starts the activity's indicator animation; it runs on the Timer's own thread,
 * not the UI thread.
 */
package com.gardatec.android;

import java.util.TimerTask;

final class BetTimerStartTask extends TimerTask {
    final LotteryBetActivity activity;

    BetTimerStartTask(LotteryBetActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void run() {
        activity.indicatorAnimation.start();
    }
}
