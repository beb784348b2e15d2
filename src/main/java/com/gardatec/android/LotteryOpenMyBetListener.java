/*
 * Opens LotteryMyBetActivity with an explicit Intent built on activity.context whenever the
 * attached view is clicked, launching it through the activity's own startActivity.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity, LotteryMyBetActivity

final class LotteryOpenMyBetListener
    implements android.view.View.OnClickListener
{

    LotteryOpenMyBetListener(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.context, LotteryMyBetActivity.class);
        activity.startActivity(intent);
    }

    final LotteryActivity activity;
}
