/*
 * Button handler for a dialog built by LeshuaShortPayHelpClickListener; the click does nothing
 * beyond the dialog's own dismissal.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {
    final LeshuaShortPayHelpClickListener activity;

    DialogNoOpListener(LeshuaShortPayHelpClickListener activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialogIntereface, int i)
    {
    }
}
