/*
 * Runnable for LoginActivity that shows a short fixed toast, clears the activity's state with
 * clearAll and closes the screen.
 */
package com.gardatec.android;

import android.widget.Toast;

final class PirateWarningRunnable implements Runnable {
    final LoginActivity activity;

    PirateWarningRunnable(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void run()
    {
        Toast.makeText(activity, "\u76D7\u7248\u8F6F\u4EF6\u7981\u6B62\u4F7F\u7528", 0).show();
        activity.clearAll();
        activity.finish();
    }
}
