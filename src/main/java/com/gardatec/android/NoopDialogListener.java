/*
 * Dialog button with an empty handler, so pressing it only dismisses the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener{

	final PayCenterActivity activity;
	
	NoopDialogListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
