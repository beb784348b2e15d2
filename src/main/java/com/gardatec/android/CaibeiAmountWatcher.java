/*
 * Mirrors the amount typed in the deduction dialog into the pay center's tip text while it is
 * edited.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.gardatec.android.util.AppUtils;

final class CaibeiAmountWatcher implements TextWatcher {
	final CaibeiDialog dialog;

	CaibeiAmountWatcher(CaibeiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
		try {
			// The text is formatted with scale 0; a null result or any exception thrown while
			// formatting shows "0".
			String amount = AppUtils.formatAmount(
					paramEditable.toString(), 0);
			if (amount != null)
				dialog.activity.tipText.setText(amount);
			else
				dialog.activity.tipText.setText("0");
		} catch (Exception e) {
			dialog.activity.tipText.setText("0");
		}
	}

	/**
	 * Only the finished text is used, so the before and during callbacks do nothing.
	 */
	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}
}
