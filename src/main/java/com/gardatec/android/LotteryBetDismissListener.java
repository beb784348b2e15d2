/*
 * Closes the activity's nickDialog when the attached view is clicked; nickDialog must already
 * exist, or the call throws a NullPointerException.
 */
package com.gardatec.android;

import android.view.View;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetDismissListener
    implements android.view.View.OnClickListener
{

    LotteryBetDismissListener(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onClick(View view)
    {
        activity.nickDialog.dismiss();
    }

    final LotteryBetActivity activity;
}
