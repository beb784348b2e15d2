/*
 * Puts the settings screen into its closed look by hiding openLayout, swapping the two button
 * backgrounds and showing the close alert text.
 */
package com.gardatec.android;

import android.view.View;

/**
 * 关闭快捷购彩模式按钮的事件监听器。点击该按钮后，隐藏输入区域，并对状态作相应切换。
 * 
 */
final class CloseWidgetClickListener implements View.OnClickListener {
	final LotteryWidgetSettingActivity activity;

    CloseWidgetClickListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		// 不显示要输入的文本框
		activity.openLayout.setVisibility(View.GONE);
		// 设置开关变化
		activity.openButton.setBackgroundResource(R.drawable.lottery_open_off);
		activity.closeButton.setBackgroundResource(R.drawable.lottery_close_on);
		activity.alertText.setText(R.string.lottery_widget_alert_close);
		// With isOpen true, SettingSaveClickListener shows the close-setting progress message when
		// the user saves.
		activity.isOpen = true;
	}
}
