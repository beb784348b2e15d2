/*
 * Any button click dismisses the dialog that reported it; the index i is ignored and nothing in
 * the stored activity is read or changed.
 */
package com.gardatec.android;

import android.content.DialogInterface;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetDismissListener3
    implements android.content.DialogInterface.OnClickListener
{

    LotteryBetDismissListener3(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final LotteryBetActivity activity;
}
