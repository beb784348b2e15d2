/*
 * On a dialog click, ends the shared AppSession first and then starts LoginActivity from the
 * activity's context. Nothing here finishes the current activity.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.util.AppSession;

final class LotteryMyBetLogoutListener implements DialogInterface.OnClickListener
{
	final LotteryMyBetActivity activity;

	LotteryMyBetLogoutListener(LotteryMyBetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AppSession.getInstance().logout();
		Intent loginActivity = new Intent();
		loginActivity.setClass(activity.context, LoginActivity.class);
		activity.context.startActivity(loginActivity);
	}
}
