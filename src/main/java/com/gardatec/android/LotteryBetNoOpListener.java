/*
 * A dialog button handler that does nothing on click, for any index; closing the dialog is left to
 * the dialog itself.
 */
package com.gardatec.android;

import android.content.DialogInterface;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetNoOpListener
    implements android.content.DialogInterface.OnClickListener
{

    LotteryBetNoOpListener(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final LotteryBetActivity activity;
}
