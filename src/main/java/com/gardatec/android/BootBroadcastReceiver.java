/*
 * When a broadcast arrives, schedules a daily repeating wake-up alarm that starts GetMsgService,
 * unless a matching PendingIntent already exists.
 */
package com.gardatec.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.Random;

public class BootBroadcastReceiver extends BroadcastReceiver {
	// 接收安卓系统开机广播，启动服务，用于设置轮询通知栏服务
	@Override
	public void onReceive(Context context, Intent intent) {
		// FLAG_NO_CREATE returns null when no such PendingIntent exists, so the alarm is scheduled
		// only once.
		if(null == PendingIntent.getService(context, 0,
				new Intent(context, GetMsgService.class),
				PendingIntent.FLAG_NO_CREATE)){
			Intent serviceIntent = new Intent(context, GetMsgService.class);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);// 创建PendingIntent
			int hours = new Date().getHours(); // 获取当前时
			// 轮询消息间隔
			long timeinterval = AlarmManager.INTERVAL_DAY;
			// Before 10 o'clock the first run moves to a random hour from 10 to 19 today: at 7
			// with a random 3 the delay is 3+10-7=6 hours. After 20 it lands in that window
			// tomorrow: at 22 with 5 the delay is 5+10+24-22=17 hours. Otherwise the first run is
			// a day away.
			if (hours < 10) {// 如果是10点之前
				timeinterval = (new Random(System.currentTimeMillis())
						.nextInt(10) + 10 - hours) * AlarmManager.INTERVAL_HOUR;
			} else if (hours > 20) {// 如果已经是20点后
				timeinterval = (new Random(System.currentTimeMillis())
						.nextInt(10) + 10 + 24 - hours)
						* AlarmManager.INTERVAL_HOUR;
			}
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarm.setRepeating(AlarmManager.RTC_WAKEUP,// 设置是RTC闹钟服务
					System.currentTimeMillis() + timeinterval,// 开始的时间
					AlarmManager.INTERVAL_DAY, // 间隔一天
					pendingIntent);
		}
	}

}
