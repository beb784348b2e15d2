/*
 * Clickable text span on the phone recharge screen that opens the recharge history query screen
 * when its text is tapped.
 */
package com.gardatec.android;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class RechargeQuerySpan extends ClickableSpan {
	final PhoneRechargeActivity activity;

	RechargeQuerySpan(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.context, PhoneRechargeQueryActivity.class);
		activity.startActivity(intent);
	}
}
