/*
 * When AppUtils.checkLogin returns true the activity finishes at once; otherwise it prepares the
 * start screen. In that case it schedules a daily repeating alarm for GetMsgService if none
 * exists, sends ping request 0, deletes leftover package files from the cache directory and
 * records the screen size once. getBuffer supplies only the ping, and setMessage opens
 * LoginActivity for any non-empty reply, passing on refuse or msg text when present. An empty
 * reply and removeBuffer both clear the hint and post message -1 to StartNavigationHandler after
 * five seconds.
 */
package com.gardatec.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.ScreenSize;
import com.gardatec.android.view.FlowView;

import java.io.File;

public class StartActivity extends NetBaseActivity {
    Handler handler = new StartNavigationHandler(this);
    TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check login session
        if( AppUtils.checkLogin(this) )
            finish();
        else{
            // Step1. set alarm which triggers GetMsgService
            Intent clockIntent = new Intent(context, GetMsgService.class);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is
            // set only when none is already registered.
            PendingIntent sender = PendingIntent.getService(context, 0, clockIntent, PendingIntent.FLAG_NO_CREATE);
            if( sender == null ){
                sender = PendingIntent.getService(context, 0, clockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // First fire is one day later for hours 10 to 20; before 10 it is 10 - hour plus a
                // random 0 to 9 hours, e.g. at 8 that is 2 to 11 hours; after 20 it is 34 - hour
                // plus 0 to 9, e.g. at 22 that is 12 to 21 hours, so both land between 10 and 19
                // o'clock. The largest value, 86,400,000 ms, fits in an int.
                int delay = 86400*1000;
                int hour = (new java.util.Date()).getHours();
                if( hour<10 ){ // 10 am ~ 20pm
                    delay = (new java.util.Random(System.currentTimeMillis())).nextInt(10);
                    delay = delay + 10 - hour;
                    delay = delay*3600*1000;
                }
                else if( hour>20 ){ // 10 am ~ 20pm
                    delay = (new java.util.Random(System.currentTimeMillis())).nextInt(10);
                    delay = delay + 10 + 24 - hour;
                    delay = delay*3600*1000;
                }
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP with a 24-hour interval repeats at the same wall-clock time each day
                // after the first fire.
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, 86400*1000, sender);
            }// end of if

            // requestWindowFeature must be called before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.start);

            FlowView flowView = (FlowView) findViewById(R.id.start_flowview);
            flowView.setVisibility(View.GONE);


            // Request id 0 is the ping built in getBuffer; its reply is handled in setMessage.
            netHelper.sendRequest(0, 2);

            hintText = (TextView) findViewById(R.id.start_hint_txt);
            hintText.setText(R.string.start_progress);

            AppSession.debugMode = false;

            //清除缓存或正在安装的新包
            File externalPlatform = this.getCacheDir();
            File packFile = new File(externalPlatform.getAbsolutePath() + "/tenpay_update.apk");
            if (packFile.isFile()) {
                packFile.delete();
            }

            packFile = new File(externalPlatform.getAbsolutePath() + "lepos.apk");
            if (packFile.isFile()) {
                packFile.delete();
            }

            //初始化界面大小
            if (ScreenSize.availableHeight == 0) {
                // Runs only while ScreenSize.availableHeight is 0, so the values are computed once
                // per process. The height leaves out 25 dp: an 800-pixel screen at density 1.5
                // gives 800 - 37.5, truncated to 762.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = getResources().getDisplayMetrics().density;
                int addY = 25;
                ScreenSize.availableHeight = (int)(dm.heightPixels - (addY * density));
                ScreenSize.width = dm.widthPixels;

                if (ScreenSize.availableHeight == 0) {
                    // A zero result falls back to 854 high by 480 wide.
                    ScreenSize.availableHeight = 854;
                }
                if (ScreenSize.width == 0) {
                    ScreenSize.width = 480;
                }
            }
        }// end of check session
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public final MessageBuffer getBuffer(int request) {
       // Only request 0 builds a buffer; any other id returns null.
       MessageBuffer buf = null;

       switch (request) {
            case 0:{ //ping
                buf = new MessageBuffer();
                buf.code = 0;
                buf.title = "https://cl.gardatec.com/cgi-bin/clappv1.0/cl_ping.cgi?ver=2.0&chv=9";
                break;
            }
            default: {
            }
        }

        return buf;
    }

    @Override
    public final void setMessage(final int request, String response) {
        // A null or empty reply counts as a network failure: toast, cleared hint, and message -1
        // to the handler after 5000 ms.
        if(response == null || response.length() == 0) {
            Toast.makeText(context, R.string.network_state_failed, Toast.LENGTH_SHORT).show();
            hintText.setText("");
            handler.sendEmptyMessageDelayed(-1, 5000L);
            return;
        }

        switch (request) {
            case 0:{ //ping
                response = response.trim();
                Intent loginIntent = new Intent(this, LoginActivity.class);
                // Any reply other than ok still opens login below; a refuse or msg reply passes
                // its text as an extra, e.g. refuse:abc drops 7 characters and msg:abc drops 4,
                // both giving abc.
                if(!"ok".equals(response)) {
                	if (response.startsWith("refuse")) {
                		loginIntent.putExtra("com.gardatec.android.server_refuse_msg",
                				response.substring(7));
                	} else if (response.startsWith("msg")) {
                		loginIntent.putExtra("com.gardatec.android.server_prompt_msg", 
                				response.substring(4));
                	} else {
                		Toast.makeText(context, R.string.http_network_need_retry, Toast.LENGTH_SHORT).show();
                	}
                }
                // Reached for every non-empty ping reply, so this activity always hands over to
                // LoginActivity and finishes.
                startActivity(loginIntent);
                finish();
            }
        }
    }
    @Override
	public final void removeBuffer(final int request) {
    	// Uses the same retry path as an empty reply: clears the hint and posts -1 to the handler
    	// after five seconds.
    	super.removeBuffer(request);
    	hintText.setText("");
        handler.sendEmptyMessageDelayed(-1, 5000L);
	}
}
