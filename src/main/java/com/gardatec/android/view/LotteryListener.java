/*
 * Callback for a lottery result, given as its config and index, and for timer ticks carrying a
 * time value.
 */
package com.gardatec.android.view;

import com.gardatec.android.models.LotteryConf;

public interface LotteryListener
{

    public abstract void onLotteryResult(LotteryConf conf, int index);

    public abstract void onTick(long time);
}
