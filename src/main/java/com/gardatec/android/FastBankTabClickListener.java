/*
 * Switches to the fast bank card tab, remembering the previous pay type so it can be restored.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

/**
 * 快捷银行卡支付标签选中事件
 */
final class FastBankTabClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	FastBankTabClickListener(PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		// pendingType is read back by RestoreModeClickListener when no fast-pay bank is available.
		activity.pendingType = activity.payType;
		activity.payType = 2;
		activity.refreshPayViews();
		if (activity.ydtBankQuery == null)
			activity.showProgressForResult(5, R.string.ydt_info_progress);
		else if (activity.ydtBankInput.getItems() == null){
			if((activity.ydtBankQuery.banks != null)&&(activity.ydtBankQuery.banks.size()>0)){
				activity.fillYdtBanks();
			}
			else{				
				AlertDialog localAlertDialog = new AlertDialog.Builder(activity.context)
				.setTitle(R.string.rechargeydt_alerttitle)
				.setMessage(R.string.paycenter_no_fastbank)
				.setPositiveButton(R.string.ok, new RestoreModeClickListener(this)).create();
				localAlertDialog.show();
				localAlertDialog.setCancelable(false);
			}
		}
	}
}
