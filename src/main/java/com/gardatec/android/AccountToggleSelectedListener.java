/*
 * Click listener that toggles the selected state of the voucher TextView passed in at
 * construction, whichever view was clicked.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.TextView;

final class AccountToggleSelectedListener implements View.OnClickListener{

	final AccountPayDetailActivity activity;
	private final TextView view;
	
	AccountToggleSelectedListener(AccountPayDetailActivity mActivity, TextView exposeVoucherView){
		activity = mActivity;
		view = exposeVoucherView;
	}

	@Override
	public final void onClick(View v) {
		// Each click flips the state, so two clicks leave the view as it started.
		TextView msg = view;
		if (msg.isSelected())
			msg.setSelected(false);
		else
			msg.setSelected(true);
	}

}
