/*
 * Handles a click on the create coor text of LotteryMainTypeView. Owner "0" reports 2 to the
 * callback. For other owners, "ssc" opens LotteryBetActivity directly. Other types first run the
 * retcode and end-time checks, then open LotteryBetActivity with BUY_TYPE set to "coor".
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.gardatec.android.LotteryBetActivity;
import com.gardatec.android.R;

final class CreateCoorClickListener  implements View.OnClickListener
{
	final LotteryMainTypeView lotteryView;

    CreateCoorClickListener(LotteryMainTypeView lotteryView)
    {
		this.lotteryView = lotteryView;
	}

	@Override
	public final void onClick(View v)
	{
        if ("0".equals(lotteryView.config.owner))
        {
            lotteryView.callback.onLotteryResult(lotteryView.config, 2);
        }
        else
        {
        	// For ssc no BUY_TYPE extra is added, so the bet screen receives only GAME_TYPE.
        	if ("ssc".equals(lotteryView.config.type))
        	{
        		Intent intent = new Intent(lotteryView.context, LotteryBetActivity.class);
        		intent.putExtra("GAME_TYPE", lotteryView.config.type);
        		lotteryView.context.startActivity(intent);
        	}
        	else
        	{
        		// Negative start means a view with no fetched lottery shows the ending alert.
        		long endSecs = -1;
        		if (lotteryView.lottery != null)
            	{
                	// A non-null retcode other than "0" shows retmsg and returns.
                	if (lotteryView.lottery.retcode != null && !"0".equals(lotteryView.lottery.retcode))
                	{
                		AlertDialog.Builder builder = new AlertDialog.Builder(lotteryView.context);
                		builder.setTitle(R.string.alert);
                		builder.setMessage(lotteryView.lottery.retmsg);
                		
                    	builder.setPositiveButton(R.string.ok, new CreateCoorErrorDialogListener(this));
                    	
                    	builder.setCancelable(false);
                		builder.create();
                		builder.show();
                		
                		return;
                	}
                	else
                	{
                    	// For example, an end of 120000 fetched 20000 ms ago leaves 100000, which
                    	// opens the bet screen.
                    	endSecs = lotteryView.lottery.getEndTime() - (System.currentTimeMillis() - this.lotteryView.fetchTime);
                	}
            	}
            	if (endSecs < 0)
            	{
            		AlertDialog.Builder builder = new AlertDialog.Builder(lotteryView.context);
            		builder.setTitle(R.string.alert);
            		builder.setMessage(R.string.lottery_ending_alert);
            		builder.setPositiveButton(R.string.ok, new CreateCoorEndingDialogListener(this));
                	builder.setCancelable(false);
            		builder.create();
            		builder.show();
            	}
            	else
            	{
            		Intent intent = new Intent(lotteryView.context, LotteryBetActivity.class);
            		intent.putExtra("GAME_TYPE", lotteryView.config.type);
            		// This extra is what separates this path from the submit and br listeners,
            		// which send only GAME_TYPE.
            		intent.putExtra("BUY_TYPE", "coor");
            		lotteryView.context.startActivity(intent);
            	}
        	}
        }
    }

}
