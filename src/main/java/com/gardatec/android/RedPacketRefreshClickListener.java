package com.gardatec.android;

import android.view.View;

/**
 * 刷新余额点击事件侦听器。<br>
 */
final class RedPacketRefreshClickListener implements View.OnClickListener {
    final RedPacketActivity activity;

    RedPacketRefreshClickListener( RedPacketActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( View v ) {
        // 刷新余额。
        activity.refreshUserBalance();
    }

}
