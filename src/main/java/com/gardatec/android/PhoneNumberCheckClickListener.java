/*
 * Validates the entered phone number before starting request 0; a positive result from checkPhone
 * is shown as a toast string resource, and zero or less counts as valid.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

final class PhoneNumberCheckClickListener implements View.OnClickListener {
	final PhoneRechargeActivity activity;

	PhoneNumberCheckClickListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		int flag = InputValidator.checkPhone(activity.phoneNumEdit.getText().toString());
		if(flag>0){
			Toast.makeText(activity.context, flag, 1).show();
		}else{
			activity.showProgressForResult(0, R.string.commit_progress);
		}
	}
}
