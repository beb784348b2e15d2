/*
 * Checks the use-deduction radio button whenever the amount field gains focus, so typing an amount
 * selects using it; losing focus changes nothing.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.RadioButton;

final class CaibeiFocusListener implements View.OnFocusChangeListener {
	final CaibeiDialog dialog;
	private final RadioButton radioButton;

	CaibeiFocusListener(CaibeiDialog dialog, RadioButton paramRadioButton) {
		this.dialog = dialog;
		this.radioButton = paramRadioButton;
	}

	@Override
	public final void onFocusChange(View paramView, boolean isFocus) {
		if (isFocus)
			radioButton.setChecked(true);
	}
}
