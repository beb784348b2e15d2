/*
 * Listener for the tip dialog's positive button; its onClick is empty, so pressing the button only
 * dismisses the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class QbQdTipDismissListener implements
		DialogInterface.OnClickListener {
	final QbQdTipClickListener owner;
	
	QbQdTipDismissListener( QbQdTipClickListener owner ) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
