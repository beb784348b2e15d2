/*
 * Negative button of the install prompt; it finishes the LeshuaShortPayActivity reached through
 * the launch listener, closing that screen and not just the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class OpenposCancelListener implements DialogInterface.OnClickListener {
    final OpenposLaunchClickListener activity;

    OpenposCancelListener(OpenposLaunchClickListener activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialogIntereface, int i)
    {
        activity.activity.finish();
    }
}
