/*
 * OK handler of the copy dialog. It launches the named activity of the messenger package in a new
 * task, clearing activities above it, after the contact number has been copied.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenQqConfirmListener implements DialogInterface.OnClickListener {
    final CopyQqClickListener parent;

    OpenQqConfirmListener(CopyQqClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        i.addCategory("android.intent.category.CONTACT");
        // FLAG_ACTIVITY_CLEAR_TOP, FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        i.addFlags(67108864);
        i.addFlags(268435456);
        i.addFlags(1048576);
        this.parent.activity.startActivity(i);
    }
}
