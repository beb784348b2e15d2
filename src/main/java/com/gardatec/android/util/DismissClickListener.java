/*
 * Dialog button listener whose click does nothing, so the dialog closes only through Android's own
 * dismissal on a button press.
 */
package com.gardatec.android.util;

import android.content.DialogInterface;

final class DismissClickListener implements
	DialogInterface.OnClickListener{
		
		DismissClickListener(){
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// nothing to do, close dialog
		}
	}
