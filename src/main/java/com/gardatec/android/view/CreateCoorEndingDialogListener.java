/*
 * Handles OK on CreateCoorClickListener's ending alert. It keeps a back reference and performs no
 * action, so the dialog just closes.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class CreateCoorEndingDialogListener implements DialogInterface.OnClickListener
{
	final CreateCoorClickListener createCoorClick;
	CreateCoorEndingDialogListener(CreateCoorClickListener createCoorClick)
	{
		this.createCoorClick = createCoorClick;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		//do nothing
	}

}
