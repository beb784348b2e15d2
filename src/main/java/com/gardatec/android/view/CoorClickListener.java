/*
 * Handles a click on the coor text of LotteryMainTypeView. When the owner is "0", it reports 1 to
 * the callback if participate is non-empty, and 0 otherwise. For other owners, "ssc" opens
 * LotteryBetActivity directly. Every other type first checks the view's latest Lottery, then shows
 * an error alert or an ending alert, or opens LotteryBuyCoorListActivity for the type.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.gardatec.android.LotteryBetActivity;
import com.gardatec.android.LotteryBuyCoorListActivity;
import com.gardatec.android.R;

final class CoorClickListener implements View.OnClickListener
{
	final LotteryMainTypeView lotteryView;
	
	CoorClickListener(LotteryMainTypeView lotteryView)
	{
		this.lotteryView = lotteryView;
	}
	
	@Override
	public final void onClick(View v) 
	{
        if ("0".equals(lotteryView.config.owner))
        {
            // Null and empty participate are both treated as absent, which gives result 0.
            if (lotteryView.config.participate != null && !"".equals(lotteryView.config.participate))
            {
                lotteryView.callback.onLotteryResult(lotteryView.config, 1);
            }
            else
            {
                lotteryView.callback.onLotteryResult(lotteryView.config, 0);
            }
        }
        else
        {
        	// The ssc branch skips the retcode and end-time checks, so it opens the bet screen
        	// even before any lottery has been fetched.
        	if ("ssc".equals(lotteryView.config.type))
        	{
        		Intent intent = new Intent(lotteryView.context, LotteryBetActivity.class);
        		intent.putExtra("GAME_TYPE", lotteryView.config.type);
        		lotteryView.context.startActivity(intent);
        	}
        	else
        	{
        		// Negative start value means that when the view has no lottery yet, the ending
        		// alert is shown.
        		long endSecs = -1;
        		if (lotteryView.lottery != null)
            	{
                	// An error retcode shows the server's retmsg and stops here.
                	if (lotteryView.lottery.retcode != null && !"0".equals(lotteryView.lottery.retcode))
                	{
                		AlertDialog.Builder builder = new AlertDialog.Builder(lotteryView.context);
                		builder.setTitle(R.string.alert);
                		builder.setMessage(lotteryView.lottery.retmsg);
                		
                    	builder.setPositiveButton(R.string.ok, new CoorErrorDialogListener(this));
                    	
                    	builder.setCancelable(false);
                		builder.create();
                		builder.show();
                    	
                    	return;
                	}
                	else
                	{
                    	// Remaining time is getEndTime minus the milliseconds since fetchTime. For
                    	// example, 30000 fetched 40000 ms ago gives -10000, which shows the ending
                    	// alert.
                    	endSecs = lotteryView.lottery.getEndTime() - (System.currentTimeMillis() - this.lotteryView.fetchTime);
                	}
            	}
            	if (endSecs < 0)
            	{
            		AlertDialog.Builder builder = new AlertDialog.Builder(lotteryView.context);
            		builder.setTitle(R.string.alert);
            		builder.setMessage(R.string.lottery_ending_alert);
            		builder.setPositiveButton(R.string.ok, new CoorEndingDialogListener(this));
                	builder.setCancelable(false);
            		builder.create();
            		builder.show();
            	}
            	else
            	{
            		// The success path here goes to the coor list screen, not to the bet screen.
            		Intent intent = new Intent(lotteryView.context, LotteryBuyCoorListActivity.class);
            		intent.putExtra("GAME_TYPE", lotteryView.config.type);
            		lotteryView.context.startActivity(intent);
            	}
        	}
        }
	}
}
