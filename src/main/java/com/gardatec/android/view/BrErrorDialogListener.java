/*
 * Handles OK on BrClickListener's retmsg error alert. It does nothing, so pressing OK only closes
 * the dialog.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class BrErrorDialogListener implements DialogInterface.OnClickListener
{
	final BrClickListener brClick;
	BrErrorDialogListener(BrClickListener brClick)
	{
		this.brClick = brClick;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// 不做任何处理
	}	
}
