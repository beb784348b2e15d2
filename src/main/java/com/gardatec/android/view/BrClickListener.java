/*
 * Handles a click on the lottery view's br area. When the config's owner is "0", it reports 0 to
 * the view's callback. Otherwise it checks the latest Lottery held by the view, which
 * updateLottery sets. It then shows an error alert or an ending alert, or opens LotteryBetActivity
 * for the config's type.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.gardatec.android.LotteryBetActivity;
import com.gardatec.android.R;

final class BrClickListener implements View.OnClickListener
{
	final LotteryMainTypeView lotteryView;
	
	BrClickListener(LotteryMainTypeView lotteryView)
	{
		this.lotteryView = lotteryView;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if ("0".equals(lotteryView.config.owner))
	    {
	        lotteryView.callback.onLotteryResult(lotteryView.config, 0);
	    }
	    else
	    {
	    	// Starts negative so that, when no lottery has been fetched yet, the ending alert is
	    	// shown instead of the bet screen.
	    	long endSecs = -1;
	        if (lotteryView.lottery != null)
	        {
	            // A non-null retcode other than "0" counts as an error. The server's retmsg is
	            // shown and the method returns without opening anything.
	            if (lotteryView.lottery.retcode != null && !"0".equals(lotteryView.lottery.retcode))
	            {
            		AlertDialog.Builder builder = new AlertDialog.Builder(lotteryView.context);
            		builder.setTitle(R.string.alert);
            		builder.setMessage(lotteryView.lottery.retmsg);
            		
	            	builder.setPositiveButton(R.string.ok, new BrErrorDialogListener(this));
	            	
	            	// Not cancelable, so the back key cannot close it; only OK closes it.
	            	builder.setCancelable(false);
	        		builder.create();
	        		builder.show();				
	            	return;
	            }
	            else
	            {
	            	// Remaining time is getEndTime minus the milliseconds since fetchTime. For
	            	// example, an end of 60000 fetched 15000 ms ago leaves 45000.
	            	endSecs = lotteryView.lottery.getEndTime() - (System.currentTimeMillis() - this.lotteryView.fetchTime);
	            }
	        }
	        // A remaining time of exactly zero still opens the bet screen; only negative values
	        // show the ending alert.
	        if (endSecs < 0)
	        {
        		AlertDialog.Builder builder = new AlertDialog.Builder(lotteryView.context);
        		builder.setTitle(R.string.alert);
        		builder.setMessage(R.string.lottery_ending_alert);
        		builder.setPositiveButton(R.string.ok, new BrEndingDialogListener(this));
	        	builder.setCancelable(false);
	    		builder.create();
	    		builder.show();
	        }
	        else
	        {
				Intent intent = new Intent(lotteryView.context, LotteryBetActivity.class);
				intent.putExtra("GAME_TYPE", lotteryView.config.type);
				lotteryView.context.startActivity(intent);
	        }
	    }
	}
}
