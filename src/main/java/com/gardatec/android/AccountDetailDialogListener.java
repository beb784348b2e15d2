/*
 * Dialog button listener that keeps the AccountDetailActivity it was built for. A click on any
 * button changes nothing.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class AccountDetailDialogListener implements DialogInterface.OnClickListener
{
	final AccountDetailActivity activity;

	AccountDetailDialogListener(AccountDetailActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
