/*
 * Dialog button whose handler does nothing, so pressing it only dismisses the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class NetBaseNoopListener implements DialogInterface.OnClickListener{

	final NetBaseActivity activity;
	
	 NetBaseNoopListener(NetBaseActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
