/*
 * Checks the nickname in nickEdit before submitting: its width must be 3 to 12, else a long toast
 * names the limit; a valid name starts showProgressForResult with code 1.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity, R

final class LotteryNicknameSubmitListener2
    implements android.view.View.OnClickListener
{

    LotteryNicknameSubmitListener2(LotteryBetActivity lotterybetactivity)
    {
        activity = lotterybetactivity;
    }

    public final void onClick(View view)
    {
        String s = activity.nickEdit.getText().toString();
        int i = 0;
        // Characters above 255 count 2 and others 1; for example "abcdefghijklm" gives 13 and is
        // rejected as too long.
        for(int j = 0; j < s.length(); j++)
            if(s.charAt(j) > 255)
                i += 2;
            else
                i++;

        if("".equals(s) || i < 3)
            Toast.makeText(activity.context, R.string.lottery_nickname_least, 1).show();
        else
        if(i > 12)
        {
            Toast.makeText(activity.context, R.string.lottery_nickname_most, 1).show();
        } else
        {
            activity.showProgressForResult(1, R.string.lottery_modify_user_prosses);
        }
    }

    final LotteryBetActivity activity;
}
