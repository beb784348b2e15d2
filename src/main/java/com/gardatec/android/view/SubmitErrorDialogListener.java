/*
 * Handles OK on SubmitClickListener's retmsg error alert. It keeps a reference back to that
 * listener and does nothing else, so the dialog just closes.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class SubmitErrorDialogListener implements DialogInterface.OnClickListener
{
	final SubmitClickListener submitClick;
	
	SubmitErrorDialogListener(SubmitClickListener submitClick)
	{
		this.submitClick = submitClick;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// 不做任何处理
	}

}
