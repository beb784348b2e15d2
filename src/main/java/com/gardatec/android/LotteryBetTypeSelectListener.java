/*
 * Applies a play-type choice from a dialog: stores index i, derives subGameType from it and
 * gameType, rebuilds the ball views, clears bets, resets the bet count and money labels to 0,
 * shows the new play label and closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity, LotteryPlayType

final class LotteryBetTypeSelectListener
    implements android.content.DialogInterface.OnClickListener
{

    LotteryBetTypeSelectListener(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.subtypeSelection = i;
        activity.subGameType = LotteryPlayType.fromIndex(activity.subtypeSelection, activity.gameType);
        activity.rebuildBallViews();
        activity.clearBets();
        activity.betNumView.setText("0");
        activity.betMoneyView.setText("0");
        activity.playMethodView.setText(LotteryPlayType.getLabel(activity.subGameType, activity.gameType));
        dialoginterface.dismiss();
    }

    final LotteryBetActivity activity;
}
