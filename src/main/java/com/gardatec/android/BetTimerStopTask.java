/*
 * Timer task that stops the indicator animation, then posts BetBackgroundRunnable to the network
 * helper's handler, which resets the info bar background.
 */
package com.gardatec.android;

import java.util.TimerTask;

final class BetTimerStopTask extends TimerTask {
    final LotteryBetActivity activity; 

    BetTimerStopTask(LotteryBetActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void run() {
        activity.indicatorAnimation.stop();

        activity.netHelper.handler.post(new BetBackgroundRunnable(this));
    }
}
