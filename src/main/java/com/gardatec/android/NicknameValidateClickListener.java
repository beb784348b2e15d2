/*
 * Checks the typed nickname's weighted length and asks the settings activity to submit it with
 * progress code 2 only when that length lies in range; otherwise a toast explains the limit.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

final class NicknameValidateClickListener implements View.OnClickListener {
    final LotteryWidgetSettingActivity activity;

    NicknameValidateClickListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * 校验输入昵称的长度，合法则请求修改昵称。
     */
    @Override
    public final void onClick(View v) {
        String nickstr = activity.nickInput.getText().toString();
        // 统计输入昵称当前长度（字节数）
        int len = 0;
        // Characters above 0xff count as two, the rest as one; e.g. two CJK characters and one
        // Latin letter give 5 and pass, while "ab" gives 2 and is too short.
        for (int i = 0; i < nickstr.length(); i++) {
            if (nickstr.charAt(i) > 0xff) {
                len += 2;
            } else {
                len += 1;
            }
        }
        // 检查昵称合法性
        if ("".equals(nickstr) || len < 3) {
            // 最少3字节
            Toast.makeText(activity.context, R.string.lottery_nickname_least,
                    Toast.LENGTH_LONG).show();
        } else if (len > 12) {
            // 最多12字节
            Toast.makeText(activity.context, R.string.lottery_nickname_most,
                    Toast.LENGTH_LONG).show();
        } else {
            // 请求修改昵称
            activity.showProgressForResult(2,
                    R.string.lottery_modify_user_prosses);
        }
    }
}
