/*
 * Opens LotteryZhuihaoListActivity with the activity's trackList under ZHUIHAO_DATA and myHis
 * under CONTENT_DATA. The list screen therefore receives the same records that this screen holds.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class LotteryHisContentZhuihaoListener implements View.OnClickListener
{
	final LotteryHisContentActivity context;
	
	LotteryHisContentZhuihaoListener(LotteryHisContentActivity context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		Intent i = new Intent();
		i.setClass(context, LotteryZhuihaoListActivity.class);
		i.putExtra("ZHUIHAO_DATA", context.trackList);
		i.putExtra("CONTENT_DATA", context.myHis);
		context.startActivity(i);
	}
}
