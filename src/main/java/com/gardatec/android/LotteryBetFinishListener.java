/*
 * A click on any dialog button finishes the owning LotteryBetActivity; the button index is ignored
 * and the dialog is not dismissed here.
 */
package com.gardatec.android;

import android.content.DialogInterface;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetFinishListener
    implements android.content.DialogInterface.OnClickListener
{

    LotteryBetFinishListener(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    final LotteryBetActivity activity;
}
