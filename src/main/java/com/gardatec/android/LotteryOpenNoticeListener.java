/*
 * Opens LotteryNoticeActivity with an explicit Intent built on activity.context whenever the
 * attached view is clicked, launching it through the activity's own startActivity.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity, LotteryNoticeActivity

final class LotteryOpenNoticeListener
    implements android.view.View.OnClickListener
{

    LotteryOpenNoticeListener(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.context, LotteryNoticeActivity.class);
        activity.startActivity(intent);
    }

    final LotteryActivity activity;
}
