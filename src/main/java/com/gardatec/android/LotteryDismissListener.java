/*
 * Dismisses the LotteryActivity's nickDialog on a click of the attached view; the dialog must have
 * been created first.
 */
package com.gardatec.android;

import android.view.View;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity

final class LotteryDismissListener
    implements android.view.View.OnClickListener
{

    LotteryDismissListener(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    public final void onClick(View view)
    {
        activity.nickDialog.dismiss();
    }

    final LotteryActivity activity;
}
