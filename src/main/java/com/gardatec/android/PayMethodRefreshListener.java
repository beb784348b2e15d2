package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

/**
 * Copies the index, so both inputs must list their items in the same order. Only a changed index
 * is copied: the voucher updater copies it back, and an equal index ends that round trip.
 */
final class PayMethodRefreshListener implements ConfirmListener{

	final PayCenterActivity activity;
	
	PayMethodRefreshListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void confirm() {
		int position = activity.cardVoucherInput.getSelectedIndex();
		if (position != activity.voucherInfoInput.getSelectedIndex())
			activity.voucherInfoInput.setSelectedIndex(position);
	}

}
