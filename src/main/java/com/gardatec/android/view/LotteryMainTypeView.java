/*
 * Builds one lottery-type row. It inflates the layout, attaches four click listeners that read
 * this view's config, callback, lottery and fetchTime, and picks the icon and labels from
 * config.type. updateLottery is called with each fetched Lottery and its fetch timestamp. It
 * stores both for the listeners, then shows a countdown to the bet deadline, a countdown to the
 * draw, or a coming-soon state, and drives the callback's onTick. For unrecognised types the icon
 * comes from a cached gif, or is queued for download through pendingIcons.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.R;
import com.gardatec.android.models.Lottery;
import com.gardatec.android.models.LotteryConf;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 彩种切换是进行彩种显示布局View
 * 
 */

public final class LotteryMainTypeView extends LinearLayout
{
	/**
	 * Package-visible so the click listeners can build dialogs and start activities with it.
	 */
	Context context;
	/**
	 * Directory where icons are cached as <iconindex>.gif.
	 */
	String cacheDir;
	
	private ImageView iconView;
	private TextView typeText;
	private LinearLayout submitButton;
	private TextView randText;
	private TextView timeText;
    private TextView coorText;
    private TextView createCoorText;
	
	/**
	 * True while the bet-deadline countdown is showing. It triggers a single onTick(0) when the
	 * countdown gives way to the draw countdown.
	 */
	private boolean countingDown = false;
	
	/**
	 * Latest lottery, null until updateLottery stores one. The click listeners treat null as
	 * already ended.
	 */
	Lottery lottery;
	/**
	 * Timestamp on the System.currentTimeMillis scale. The time elapsed since it is subtracted
	 * from the lottery's end and draw times.
	 */
	long fetchTime;
	
	LotteryConf config;
	LotteryListener callback;
	
	public LotteryMainTypeView(Context context, LotteryConf config, LotteryListener callback)
	{
		super(context);
		this.context = context;
		cacheDir = context.getCacheDir().getAbsolutePath();
		
		LayoutInflater.from(context).inflate(R.layout.lottery_maintype_view, this, true);
		
		iconView = (ImageView) findViewById(R.id.lottery_image);
		typeText = (TextView) findViewById(R.id.lottery_type);
		
		submitButton = (LinearLayout) findViewById(R.id.lottery_submit);
		// Each listener takes this view and reads its fields when clicked, not when attached.
		submitButton.setOnClickListener(new SubmitClickListener(this));

        LinearLayout br = (LinearLayout) findViewById(R.id.lottery_br);
        br.setOnClickListener(new BrClickListener(this));
		randText = (TextView) findViewById(R.id.lottery_rand);
		timeText = (TextView) findViewById(R.id.lottery_time);
        coorText = (TextView) findViewById(R.id.lottery_coor);
        coorText.setOnClickListener(new CoorClickListener(this));
        createCoorText = (TextView) findViewById(R.id.lottery_create_coor);
        createCoorText.setOnClickListener(new CreateCoorClickListener(this));
        this.callback = callback;
        this.config = config;

        typeText.setText(config.name);
		// Recognised types use a bundled drawable. ssc also swaps the coor text for a draw-time
		// hint and does not show the create text.
		if ("ssq".equals(this.config.type))
		{
            iconView.setBackgroundResource(R.drawable.lottery_ssq);
            createCoorText.setVisibility(LinearLayout.VISIBLE);
		}
		else if ("ssc".equals(this.config.type))
		{
            iconView.setBackgroundResource(R.drawable.lottery_ssc);
            coorText.setText(R.string.lottery_ssc_draw_time_hint);
		}
        else if ("qlc".equals(this.config.type))
        {
            iconView.setBackgroundResource(R.drawable.lottery_qlc);
            createCoorText.setVisibility(LinearLayout.VISIBLE);
        }
        else if ("dlt".equals(this.config.type))
        {
            iconView.setBackgroundResource(R.drawable.lottery_dlt);
            // For dlt, the coor text shows desc only when participate is null or empty. The create
            // text becomes visible only when lauch is non-empty.
            if (this.config.participate == null || "".equals(this.config.participate))
            {
                coorText.setText(this.config.desc);
            }
            if (this.config.lauch != null && !"".equals(this.config.lauch))
            {
                createCoorText.setVisibility(LinearLayout.VISIBLE);
            }
    		timeText.setText(this.config.rdesc);
        }
        else if ("3d".equals(this.config.type))
        {
            iconView.setBackgroundResource(R.drawable.lottery_3d);
            createCoorText.setVisibility(LinearLayout.VISIBLE);
        }
        else if ("155".equals(this.config.type))
        {
            iconView.setBackgroundResource(R.drawable.lottery_155);
            createCoorText.setVisibility(LinearLayout.VISIBLE);
        }
		else
		{
			// Unrecognised types apply the same participate and lauch rules as dlt, then load
			// their icon from the cache by iconindex.
			timeText.setText(this.config.rdesc);
	        if (this.config.participate == null || "".equals(this.config.participate))
	        {
	        	coorText.setText(this.config.desc);
	        }
	        if (this.config.lauch != null && !"".equals(this.config.lauch))
	        {
	        	createCoorText.setVisibility(LinearLayout.VISIBLE);
	        }
	        
			String iconindex = config.iconindex;
			if (iconindex != null)
			{
				String iconPath = cacheDir + "/" + iconindex + ".gif";
				
		        File iconFile = new File(iconPath);
		        if (iconFile.exists())
			    {
			    	Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			    	// A cached file that fails to decode is deleted and downloaded again.
			    	if (bitmap != null)
			    	{
				    	iconView.setImageBitmap(AppUtils.scaleBitmapDown(this.context, bitmap));
			    	}
			    	else
			    	{		    		
			    		iconFile.delete();
			    		
			    		// The ImageView is registered under iconindex before the task starts, so
			    		// the finished download can find it.
			    		pendingIcons.put(iconindex, iconView);
						new ImageLoadTask(this, (byte) 0).execute(new String[]{iconindex});
			    	}
			    }
			    else
			    {
			    	pendingIcons.put(iconindex, iconView);
					new ImageLoadTask(this, (byte) 0).execute(new String[]{iconindex});
			    }
			}
		}
	}

	/**
	 * 当每次彩票信息更新的时候需要进行相应的操作
	 */
	public final void updateLottery(Lottery lottery, long fetch)
	{
        // Stored first, even when null, so the click listeners always read the latest values.
        this.lottery = lottery;
        this.fetchTime = fetch;

    	if (this.lottery != null)
        {
            // An error retcode shows the stop and next-issue2 labels and skips both countdowns.
            if (this.lottery.retcode != null && !"0".equals(this.lottery.retcode))
            {
                timeText.setText(R.string.lottery_stop);
                randText.setText(R.string.lottery_next_issue2);
            }
            else
            {
                // Seconds until the bet deadline. For example, an end of 90061000 ms fetched 1000
                // ms ago gives 90060 s, shown as days 1, hours 1, minutes 1, seconds 0.
                long endSecs = (this.lottery.getEndTime() - (System.currentTimeMillis() - this.fetchTime))/1000;
                // Less than one second left truncates to 0 and falls through to the draw branch.
                if (endSecs > 0)
                {
                    countingDown = true;
                    StringBuffer sb = new StringBuffer();
                    long days = endSecs/(24*3600);
                    // Days appear only when nonzero. Hours, minutes and seconds are always shown
                    // here, including a zero hour.
                    if (days > 0)
                    {
                        sb.append(days);
                        sb.append(this.getResources().getString(R.string.lottery_day));
                    }
                    long remain_le = endSecs%(24*3600);
                    sb.append(remain_le/3600);
                    sb.append(this.getResources().getString(R.string.lottery_hour));
                    sb.append(remain_le%3600/60);
                    sb.append(this.getResources().getString(R.string.lottery_min));
                    sb.append(remain_le%60);
                    sb.append(this.getResources().getString(R.string.lottery_sec));
                    timeText.setText(sb.toString());

                    sb = new StringBuffer();
                    sb.append(this.getResources().getString(R.string.lottery_rand_left));
                    sb.append(this.lottery.issue);
                    sb.append(this.getResources().getString(R.string.lottery_rand_right));
                    randText.setText(sb.toString());
                }
                else
                {
                    // Counts to the draw time plus a 10 second margin, so this stays positive
                    // until 10 s after the draw time.
                    long drawSecs = (this.lottery.getDrawTime() - (System.currentTimeMillis() - this.fetchTime))/1000 + 10;
                    if ( drawSecs > 0 )
                    {
                        StringBuffer sb = new StringBuffer();
                        long days = drawSecs/(24*3600);
                        if (days > 0)
                        {
                            sb.append(days);
                            sb.append(this.getResources().getString(R.string.lottery_day));
                        }
                        long remain_le = drawSecs%(24*3600);
                        long hours = remain_le/3600;
                        // Unlike the deadline countdown, hours are left out here when zero.
                        if (hours > 0)
                        {
                        	sb.append(hours);
                            sb.append(this.getResources().getString(R.string.lottery_hour));
                    	}
                        sb.append(remain_le%3600/60);
                        sb.append(this.getResources().getString(R.string.lottery_min));
                        sb.append(remain_le%60);
                        sb.append(this.getResources().getString(R.string.lottery_sec));
                        timeText.setText(sb.toString());
                        randText.setText(R.string.lottery_next_issue);

                        // Fires onTick(0) once, on the first update after the deadline countdown,
                        // then clears the flag so later updates do not repeat it.
                        if (countingDown)
                        {
                            countingDown = false;
                            callback.onTick(0);
                        }
                    }
                    else
                    {
                        // Once the margin has passed, every update shows coming-soon and calls
                        // onTick(2000).
                        timeText.setText(R.string.lottery_coming_soon);
                        randText.setText(R.string.lottery_next_issue1);
                        callback.onTick(2000);
                    }
                }
            }
        	// Runs for both the error and the normal path with the labels just set. It is skipped
        	// only when lottery is null.
        	AppSession.getInstance().showAlert(this.lottery.type, randText.getText(), timeText.getText(), lottery.issue , lottery.spEndTime, lottery.lotteryDrawTime);
        }
	}

	/**
	 * Static, so shared by every instance. It maps an icon index to the ImageView waiting for that
	 * icon.
	 */
	static HashMap pendingIcons = new HashMap();

}
