/*
 * Shows the lottery prize notices as a vertical stack of LotteryNoticeView rows. onCreate, after
 * the login check, wires the two header icons and starts request 0; getBuffer builds a plain query
 * with type=all, and setMessage parses the reply into a new LotteryNotice and rebuilds the panel
 * from it. The refresh menu item repeats the same request.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.LotteryNotice;
import com.gardatec.android.models.LotteryNotice.LotteryNoticeItem;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.LotteryNoticeView;

public class LotteryNoticeActivity extends NetBaseActivity {
	/**
	 * notice is replaced with a new object on every reply, never merged with the previous one.
	 */
	LotteryNotice notice;
	LinearLayout noticePanel;
	
	@Override
	public final MessageBuffer getBuffer(int id) {
        MessageBuffer msgBuffer = new MessageBuffer();
        msgBuffer.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_bonus_notice.cgi?ver=2.0&chv=9";
        msgBuffer.code = 0;
        String type = "all";
        msgBuffer.append("&type=" + type);
        
        return msgBuffer;
    }

	@Override
	public final void setMessage(int id, String result) {
        if (result == null) {
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
        } else {
        	try {
    			notice = new LotteryNotice();
    			XmlResponseParser.parse(notice, result);
    			if(AppUtils.handleRetCode(context, notice)) {
    				noticePanel.removeAllViews();
    				for(LotteryNoticeItem item:notice.getNoticeItemList()) {
    					LotteryNoticeView view = new LotteryNoticeView(this, item);
    					noticePanel.addView(view);
    				}
    			}
    		} catch (ApiParseException e) {
    			AppUtils.showParseFailDialog(context);
    		}
        	
        }
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!AppUtils.checkLogin(LotteryNoticeActivity.this)) {
    		finish();
    	} else {
    		setContentView(R.layout.lottery_notice);
    		
    		ImageView centerView = (ImageView) findViewById(R.id.lottery_center);
    		centerView.setOnClickListener(new CloseNoticeClickListener(this));
    		// Despite its name, noticeView here is the my-bet icon, wired to
    		// MyBetNoticeClickListener.
    		ImageView noticeView = (ImageView) findViewById(R.id.lottery_mybet);
    		noticeView.setOnClickListener(new MyBetNoticeClickListener(this));
    		
    		noticePanel = (LinearLayout) findViewById(R.id.lottery_notice_panel);
    		
    		// noticePanel is assigned before the first request starts because setMessage adds its
    		// views to it.
    		showProgressForResult(0, R.string.reading_progress);
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.lottery_main_menu, menu);
        menu.removeItem(R.id.lottery_menu_widget);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {
        case R.id.secondpage_menu_exit:
            AppUtils.showExitDialog(LotteryNoticeActivity.this);
            break;
        case R.id.lottery_menu_refresh:
            // Refresh sends the same type=all request and rebuilds the whole panel from the reply.
            showProgressForResult(0, R.string.lottery_query_prosses);
            break;
        case R.id.lottery_menu_help:
            startActivity(new Intent(this, LotteryHelpActivity.class));
            break;
        case R.id.secondpage_menu_goto_mainui:
        	AppUtils.startMainUI(LotteryNoticeActivity.this);
            break;
        }
        return true;
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// The login check is skipped in debugMode; otherwise a lapsed login closes the screen on
		// return.
		if(!AppSession.debugMode && !AppUtils.checkLogin(this)) {
    		finish();
    	}
	}
}
