/*
 * When the do-not-use radio button becomes checked, takes focus away from the amount field;
 * unchecking does nothing.
 */
package com.gardatec.android;

import android.widget.CompoundButton;

final class CaibeiFocusClearListener implements CompoundButton.OnCheckedChangeListener {
	final CaibeiDialog dialog;

	CaibeiFocusClearListener(CaibeiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean isChecked) {
		if (isChecked)
			dialog.activity.pendingEdit.clearFocus();
	}
}
