/*
 * Checks the nickname typed into the activity's nickEdit and starts request 1 only when it passes.
 * Its weighted length must lie between 3 and 12, with each failure shown as a long toast.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

final class LotteryMyBetNicknameListener implements View.OnClickListener 
{
	final LotteryMyBetActivity activity;

	LotteryMyBetNicknameListener(LotteryMyBetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		String nickNameValue = activity.nickEdit.getText().toString();
		//取得字符串长度，汉字长度为2
		int nicknameLength = 0;
		// Example: "ab" weighs 2 and is rejected. One character above 0xff plus one Latin letter
		// weighs 3 and passes. Seven characters above 0xff weigh 14 and are rejected.
		for (int i = 0; i < nickNameValue.length(); i++) 
		{
			if (nickNameValue.charAt(i) > 0xff)
			{
				nicknameLength += 2;
			}
			else
			{
				nicknameLength++;
			}
		}
		//昵称检查
		if ("".equals(nickNameValue)||nicknameLength<3)
		{
			Toast.makeText(
			activity.context, 
			R.string.lottery_nickname_least, 
			Toast.LENGTH_LONG).show();
			return;
		}
		else if (nicknameLength > 12)
		{
			Toast.makeText(
			activity.context, 
			R.string.lottery_nickname_most, 
			Toast.LENGTH_LONG).show();
			return;
		}
		activity.showProgressForResult(1, R.string.lottery_modify_user_prosses);
	}
}
