/*
 * Click handler that leaves the message center by calling AppUtils.startMainUI with
 * MessageCenterActivity's context.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppUtils;

final class MessageCenterOpenListener implements View.OnClickListener {

    final MessageCenterActivity activity;

    /**
     * 构造函数
     * 
     */
    MessageCenterOpenListener(MessageCenterActivity activity_) {
        activity = activity_;
    }

    /**
     * Opens the main screen from a pushed message.
     */
    public final void onClick(View v) {
        AppUtils.startMainUI(activity.context);
    }

}
