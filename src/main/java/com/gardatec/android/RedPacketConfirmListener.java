/*
 * Confirm-send button handler that performs no checks itself. It directly asks RedPacketActivity
 * to start its background operation with request code 1 and the confirm progress message.
 */
package com.gardatec.android;

import android.view.View;

/**
 * 确认发送按钮点击事件侦听器。<br>
 */
final class RedPacketConfirmListener implements View.OnClickListener {
    final RedPacketActivity activity;

    RedPacketConfirmListener( RedPacketActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( View v ) {
        // 启动确认发送 。
        activity.showProgressForResult( 1, R.string.red_confirm_progress );
    }
}
