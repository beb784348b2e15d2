/*
 * Opens LotteryBuyAnotherActivity to repeat a past bet, passing the lottery type, the bet numbers
 * and the fee as extras. For order type "3" the numbers and fee come from the first entry of the
 * activity's trackList. For any other type they come from myHis itself.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

import com.gardatec.android.models.LotteryMyHis;

final class LotteryHisContentBuyAgainListener implements View.OnClickListener
{
	final LotteryHisContentActivity context;
	
	LotteryHisContentBuyAgainListener(LotteryHisContentActivity context)
	{
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v)
	{
		Intent i = new Intent();
		i.setClass(context, LotteryBuyAnotherActivity.class);
		i.putExtra("TYPE", context.myHis.type);
		if("3".equals(context.myHis.orderType)){
			// trackList.details must hold at least one entry for order type "3", or get(0) throws.
			i.putExtra("BETNUM", ((LotteryMyHis)context.trackList.details.get(0)).lstCode);
			i.putExtra("FEE", ((LotteryMyHis)context.trackList.details.get(0)).fee);
			
			Object[] logArgs = {"touzhu again click->BETNUM=",
					((LotteryMyHis)context.trackList.details.get(0)).lstCode, ",FEE=",
					((LotteryMyHis)context.trackList.details.get(0)).fee};
		}
		else{
			i.putExtra("BETNUM", context.myHis.lstCode);
			i.putExtra("FEE", context.myHis.fee);
		}
		context.startActivity(i);
	}

}
