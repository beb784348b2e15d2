/*
 * Handles OK on CreateCoorClickListener's retmsg error alert. It keeps a back reference and
 * performs no action, so the dialog just closes.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class CreateCoorErrorDialogListener implements DialogInterface.OnClickListener
{
	final CreateCoorClickListener createCoorClick;
	CreateCoorErrorDialogListener(CreateCoorClickListener createCoorClick)
	{
		this.createCoorClick = createCoorClick;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		//do nothing
	}

}
