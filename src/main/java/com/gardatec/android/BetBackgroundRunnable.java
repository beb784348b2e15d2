/*
 * Posted by BetTimerStopTask to the network helper's handler; runs there and resets the activity's
 * info bar background.
 */
package com.gardatec.android;

final class BetBackgroundRunnable implements Runnable {
    final BetTimerStopTask task;

    BetBackgroundRunnable(BetTimerStopTask task0) {
        task = task0;
    }

    @Override
    public final void run() {
        task.activity.infoBar.setBackgroundResource(R.drawable.lottery_mybet_bg);
    }
}
