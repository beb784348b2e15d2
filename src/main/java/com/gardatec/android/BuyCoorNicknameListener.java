/*
 * Checks a nickname against a weighted length before starting request 3 with the modify-user
 * progress message.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

final class BuyCoorNicknameListener implements View.OnClickListener {
    final LotteryBuyCoorActivity activity;
    
    BuyCoorNicknameListener(LotteryBuyCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(View v) {
        String nickname = activity.nickInput.getText().toString();
        // Each char above 255 counts 2 and the rest count 1, so "ab" plus one CJK character counts
        // 4. A supplementary character is two UTF-16 chars, both above 255, so it counts 4.
        int len = 0;
        for (int i = 0; i < nickname.length(); i++) {
            if (nickname.charAt(i) > 255) {
                len += 2;
            } else {
                len ++;
            }
        }
        // The counted length must be 3 to 12; only then does request 3 (showProgressForResult) run.
        if (("").equals(nickname) || len < 3) {
            Toast.makeText(activity.context, R.string.lottery_nickname_least, Toast.LENGTH_LONG).show();
        } else if (len > 12) {
            Toast.makeText(activity.context, R.string.lottery_nickname_most, Toast.LENGTH_LONG).show();
        } else {
            activity.showProgressForResult(3, R.string.lottery_modify_user_prosses);
        }
    }
}
