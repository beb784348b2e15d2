/*
 * Handles OK on BrClickListener's ending alert. It keeps a reference to that listener and takes no
 * action, so the dialog simply closes.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class BrEndingDialogListener implements DialogInterface.OnClickListener
{
	final BrClickListener brClick;
	BrEndingDialogListener(BrClickListener brClick)
	{
		this.brClick = brClick;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// 不做任何处理
	}

}
