/*
 * Keeps the issue count and total money in step with the chase-issue field: each edit is parsed,
 * forced to at least 1 and stored in chaseIssueCount, then multiplied into totalMoney, which
 * bettingMoneyView shows.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity

final class LotteryBetAmountWatcher
    implements TextWatcher
{

    LotteryBetAmountWatcher(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        try
        {
            // An empty field counts as 1 issue but returns before recomputing, so the shown total
            // keeps its old value.
            if("".equals(editable.toString()))
            {
                activity.chaseIssueCount = 1;
                return;
            }
            int i = Integer.parseInt(activity.chaseEdit.getText().toString());
            if(i <= 0)
            {
                // Writing "1" back fires this watcher again, which then parses 1 and updates the
                // total.
                activity.chaseEdit.setText("1");
                i = 1;
            }
            activity.chaseIssueCount = i;
            // Total is issues × 2 × the list's bets × multiple; for example, 3 issues, 1 bet
            // and multiple 2 give 12.
            activity.totalMoney = activity.chaseIssueCount * (2 * activity.betCount) * activity.multiple;
            activity.bettingMoneyView.setText(Integer.toString(activity.totalMoney));
            return;
        }
        catch(Exception exception)
        {
            // Text that parseInt rejects, such as a number beyond int range, is replaced by the
            // last good count.
            activity.chaseEdit.setText(Integer.toString(activity.chaseIssueCount));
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
