/*
 * Small confirmation window that shows the purchased issue from the "issue" extra and closes when
 * its button is tapped.
 */
package com.gardatec.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 挂件购彩成功（LotteryWidgetConfirmActivity购买成功后打开，extra "issue"为所购期次）。
 */
public class LotteryWidgetBuySuccessActivity extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.lottery_widget_buy_success);
		// -1 and -2 stand for MATCH_PARENT width and WRAP_CONTENT height.
		getWindow().setLayout(-1, -2);
		((TextView) findViewById(R.id.lottery_widget_success_text))
				.setText(getString(R.string.lottery_widget_buy_success, getIntent().getStringExtra("issue")));
		findViewById(R.id.lottery_widget_success_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
