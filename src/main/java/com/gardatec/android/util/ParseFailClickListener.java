/*
 * OK listener for the data-parse-failure alert; it does nothing, so a click only closes the alert.
 */
package com.gardatec.android.util;

import android.content.DialogInterface;

final class ParseFailClickListener implements DialogInterface.OnClickListener {
		ParseFailClickListener(){
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// nothing to do, close dialog
		}
	}
