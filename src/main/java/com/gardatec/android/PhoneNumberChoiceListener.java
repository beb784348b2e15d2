/*
 * Copies the tapped entry of the given phone number list into the phone field and closes the
 * dialog; the list order must match the dialog's rows.
 */
package com.gardatec.android;

import android.content.DialogInterface;

import java.util.ArrayList;

final class PhoneNumberChoiceListener implements DialogInterface.OnClickListener {
	final PhoneRechargeActivity activity;
	private final ArrayList phoneNumbers;

	PhoneNumberChoiceListener(PhoneRechargeActivity activity,
			ArrayList arrayList) {
		this.activity = activity;
		phoneNumbers = arrayList;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.phoneNumEdit.setText((CharSequence) phoneNumbers.get(paramInt));
		paramDialogInterface.dismiss();
	}
}
