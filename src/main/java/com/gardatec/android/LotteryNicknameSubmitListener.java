/*
 * Checks the nickname in userNickInput: its width must be 3 to 12, else a long toast names the
 * limit; a valid name starts showProgressForResult with code 3.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

// Referenced classes of package com.gardatec.android:
//            LotteryActivity, R

final class LotteryNicknameSubmitListener
    implements android.view.View.OnClickListener
{

    LotteryNicknameSubmitListener(LotteryActivity lotteryactivity)
    {
        activity = lotteryactivity;
    }

    public final void onClick(View view)
    {
        String s = activity.userNickInput.getText().toString();
        int i = 0;
        // Characters above 255 count 2 and others 1; for example "ab" gives 2 and is rejected,
        // while two such characters give 4.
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
            activity.showProgressForResult(3, R.string.lottery_modify_user_prosses);
        }
    }

    final LotteryActivity activity;
}
