/*
 * Click listener that, on each click, passes its stored activity to the static
 * RedPacketActivity.showWordsDialog method.
 */
package com.gardatec.android;

import android.view.View;

/**
 * 选择祝福语点击事件侦听器（祝福语文字和下拉按钮）。<br>
 */
final class RedPacketRefreshClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor and handed to showWordsDialog on every click.
     */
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
        // 弹出当前红包类型的祝福语选择框。
        RedPacketActivity.showWordsDialog(activity);
    }

}
