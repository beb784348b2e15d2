/*
 * Reacts to the use-deduction radio button. Checking it moves focus to the amount field and shows
 * that field's formatted amount in the tip text, or "0" when formatting yields null; unchecking
 * resets the tip text to "0".
 */
package com.gardatec.android;

import android.widget.CompoundButton;

import com.gardatec.android.util.AppUtils;

final class CaibeiCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final CaibeiDialog dialog;

	CaibeiCheckedListener(CaibeiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		if (paramBoolean) {
			dialog.activity.pendingEdit.requestFocus();
			String amount = AppUtils.formatAmount(dialog.activity.pendingEdit
							.getText().toString(), 0);
			if (amount != null)
				dialog.activity.tipText.setText(amount);
			else
				dialog.activity.tipText.setText("0");
		} else {
			dialog.activity.tipText.setText("0");
		}
	}
}
