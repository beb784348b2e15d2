/*
 * Confirm callback that writes 0 into the held activity's selectedWordsIndex field whenever
 * confirm() is called.
 */
package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

/**
 * 选择变化事件侦听器。<br>
 */
final class RedPacketResetListener implements ConfirmListener {
    /**
     * Set once by the constructor; confirm writes to this activity's field directly.
     */
    final RedPacketActivity activity;

    RedPacketResetListener( RedPacketActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see com.gardatec.android.view.ConfirmListener#confirm()
     */
    @Override
    public final void confirm() {
        // 重置祝福语选择索引 。
        activity.selectedWordsIndex = 0;
    }

}
