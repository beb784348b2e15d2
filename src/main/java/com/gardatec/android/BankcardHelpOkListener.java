/*
 * Positive button of the bank card help dialog; it does nothing, so the click only dismisses the
 * dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class BankcardHelpOkListener implements DialogInterface.OnClickListener {
    final BankcardHelpClickListener activity;

    BankcardHelpOkListener(BankcardHelpClickListener activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialogIntereface, int i)
    {
    }
}
