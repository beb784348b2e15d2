/*
 * Refreshes every lottery widget through LotteryWidget.updateAll whenever a broadcast reaches this
 * receiver.
 */
package com.gardatec.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LotteryBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LotteryWidget.updateAll(context);
    }
}
