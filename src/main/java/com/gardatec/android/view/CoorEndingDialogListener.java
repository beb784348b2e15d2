/*
 * Handles OK on CoorClickListener's ending alert. It holds a reference to that listener and does
 * nothing, so the dialog just closes.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class CoorEndingDialogListener implements DialogInterface.OnClickListener
{
	final CoorClickListener coorClick;
	
	CoorEndingDialogListener(CoorClickListener coorClick)
	{
		this.coorClick = coorClick;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// 不做任何处理
	}

}
