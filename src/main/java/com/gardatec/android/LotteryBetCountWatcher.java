/*
 * Keeps the bet multiple and total money in step with the multiple field: each edit is parsed,
 * forced to at least 1 and stored in multiple, then multiplied into totalMoney, which
 * bettingMoneyView shows.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetCountWatcher
    implements TextWatcher
{

    LotteryBetCountWatcher(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        try
        {
            if("".equals(editable.toString()))
            {
                // An empty field counts as multiple 1 but does not recompute, so the shown total
                // keeps its old value.
                activity.multiple = 1;
            } else
            {
                int i = Integer.parseInt(activity.multipleEdit.getText().toString());
                if(i <= 0)
                {
                    // Writing "1" back fires this watcher again, which then parses 1 and updates
                    // the total.
                    activity.multipleEdit.setText("1");
                    i = 1;
                }
                activity.multiple = i;
                // Total is multiple × 2 × the list's bets × issues; for example, multiple 5,
                // 1 bet and 2 issues give 20.
                activity.totalMoney = activity.multiple * (2 * activity.betCount) * activity.chaseIssueCount;
                activity.bettingMoneyView.setText(Integer.toString(activity.totalMoney));
                return;
            }
        }
        catch(Exception exception)
        {
            // Text that parseInt rejects, such as a number beyond int range, is replaced by the
            // last good multiple.
            activity.multipleEdit.setText(Integer.toString(activity.multiple));
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final LotteryBetActivity activity;
}
