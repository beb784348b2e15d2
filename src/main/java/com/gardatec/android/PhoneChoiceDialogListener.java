/*
 * Handles a pick in the phone number choice dialog: row 0 opens the contacts picker, and any other
 * row copies that saved number into the phone field.
 */
package com.gardatec.android;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Toast;

final class PhoneChoiceDialogListener implements DialogInterface.OnClickListener {
	final PhoneRechargeActivity activity;

	PhoneChoiceDialogListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		activity.historyIndex = paramInt;
		if (paramInt == 0)
			try {
	            Intent intent = new Intent("android.intent.action.PICK");
	            intent.setData(ContactsContract.Contacts.CONTENT_URI);
	            // Request code 0 is the code the picked contact comes back with in
	            // onActivityResult.
	            activity.startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e) {
				// A missing contacts app and any other launch failure show the same toast.
				Toast.makeText(activity.context, R.string.phone_recharge_contacts_error, 1).show();
			}catch (Exception e) {
				Toast.makeText(activity.context, R.string.phone_recharge_contacts_error, 1).show();
			}
		else
			activity.phoneNumEdit.setText(activity.historyPhones[paramInt]);
		// The dialog is dismissed in every case, including after a failed picker launch.
		paramDialogInterface.dismiss();
	}
}
