/*
 * Handles OK on CoorClickListener's retmsg error alert. It holds a reference to that listener and
 * does nothing, so pressing OK only closes the dialog.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class CoorErrorDialogListener implements DialogInterface.OnClickListener
{
	final CoorClickListener coorClick;
	
	CoorErrorDialogListener(CoorClickListener coorClick)
	{
		this.coorClick = coorClick;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// 不做任何处理
	}

}
