package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

/**
 * Copies the index, so both inputs must list their items in the same order.
 */
final class PayMethodRefreshListener implements ConfirmListener{

	final PayCenterActivity activity;
	
	PayMethodRefreshListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void confirm() {
		int position = activity.cardVoucherInput.getSelectedIndex();
		activity.voucherInfoInput.select(position);
	}

}
