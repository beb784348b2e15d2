/*
 * Puts the settings screen into its open look by showing openLayout, swapping the button
 * backgrounds and colouring the alert text in three spans.
 */
package com.gardatec.android;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 打开快捷购彩模式按钮的事件监听器。点击该按钮后，显示输入区域，并对状态作
 * 相应切换。
 * 
 */
final class OpenWidgetClickListener implements View.OnClickListener {
    final LotteryWidgetSettingActivity activity;

    OpenWidgetClickListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 显示要输入的文本框
        activity.openLayout.setVisibility(View.VISIBLE);
        // 设置开关变化
        activity.openButton.setBackgroundResource(R.drawable.lottery_open_on);
        activity.closeButton.setBackgroundResource(R.drawable.lottery_close_off);
        String alert = activity.getResources().getString(R.string.lottery_widget_alert);
        activity.alertText.setText(alert, TextView.BufferType.SPANNABLE);
        Spannable spanWord = (Spannable) activity.alertText.getText();
        // The text is split around the first "20": the text before it and the text after its two
        // characters get one colour, and the two characters get another.
        // R.string.lottery_widget_alert must contain "20", since indexOf otherwise returns -1 and
        // the span ranges are invalid.
        spanWord.setSpan(new ForegroundColorSpan(0xff573c13), 0, alert
                .indexOf("20"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanWord.setSpan(new ForegroundColorSpan(0xffff0101), alert
                .indexOf("20"), alert.indexOf("20") + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanWord.setSpan(new ForegroundColorSpan(0xff573c13), alert
                .indexOf("20") + 2, spanWord.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With isOpen false, SettingSaveClickListener shows the open-setting progress message when
        // the user saves.
        activity.isOpen = false;
    }
}
