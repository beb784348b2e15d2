/*
 * Background service that fetches the latest pushed message once per start and shows it as a
 * notification. onStart sends request 0 through NetClient when mobile or Wi-Fi is connected, and
 * otherwise registers a ConnectionChangeReceiver for connectivity changes. As the BufferPool, the
 * service builds the request in getBuffer and receives the reply in setMessage. setMessage posts a
 * notification for the first record, then unregisters the receiver and stops the service, and
 * removeBuffer does the same unregister and stop.
 */
package com.gardatec.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.gardatec.android.util.BufferPool;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.NetClient;
import com.gardatec.android.models.Cl_Msg_Getmsg;
import com.gardatec.android.models.MessageRecord;
import com.gardatec.android.models.XmlResponseParser;

/**
 * 消息推送的后台服务，去请求数据
 */
public class GetMsgService extends Service implements BufferPool
{
	/**
	 * Connectivity listener that is registered only while offline; it is kept so it can be
	 * unregistered before it is replaced and when the service stops.
	 */
	ConnectionChangeReceiver receiver;

	@Override
	public final MessageBuffer getBuffer(int requestCode)
	{
		MessageBuffer b = new MessageBuffer();

		String chv = "9";
		String head = "https://api.payment.example/cgi-bin/clappv1.0/";
		StringBuffer sb = new StringBuffer();
		sb.append(head);
		sb.append("cl_msg_pushmsg_getmsg.cgi");
		sb.append("?ver=" + 2.0 + "&chv=" + chv);
		b.title = sb.toString();
		b.code = 0;

		SharedPreferences preferences =
				getSharedPreferences("LoginRecord", Context.MODE_PRIVATE);
		String uin = preferences.getString("0_lastAccount", "");
		// uin is added only when a last account was saved; otherwise the request goes out without
		// it.
		if (uin != null && uin.length() != 0)
		{
			b.append("&uin=");
			b.append(uin);
		}
		return b;
	}

	@Override
	public final void removeBuffer(int code)
	{
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
		this.stopSelf();
	}

	@Override
	public final void clearAll()
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null on a device without that network type, hence the null
		// checks below.
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((netInfo != null && netInfo.isConnected())
				|| (netInfoWifi != null && netInfoWifi.isConnected()))
		{
			NetClient net = new NetClient(this, this);
			net.sendRequest(0, 2);
		}
		else
		{
			// Any earlier receiver is unregistered first so that repeated starts while offline do
			// not leave several receivers registered.
			if (this.receiver != null)
			{
				this.unregisterReceiver(receiver);
			}

			receiver = new ConnectionChangeReceiver(this);

			final IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	public final void setMessage(int requestCode, String message)
	{
		if (message == null)
		{
			return;
		}

		try
		{
			Cl_Msg_Getmsg msg = new Cl_Msg_Getmsg();
			XmlResponseParser.parse(msg, message);
			if ("0".equals(msg.retcode))
			{
				if (msg.recordList != null && msg.recordList.size() > 0)
				{
					// Only the first record becomes a notification, while the whole parsed message
					// goes to MessageCenterActivity as the MSG extra.
					MessageRecord record = (MessageRecord) msg.recordList.get(0);
					NotificationManager nm =
							(NotificationManager) GetMsgService.this
									.getSystemService(NOTIFICATION_SERVICE);
					int icon = R.drawable.msg_icon;
					Notification notification =
							new Notification(icon, record.title, System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					Intent notificationIntent =
							new Intent(GetMsgService.this, MessageCenterActivity.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notificationIntent.putExtra("MSG", msg);

					// app_name serves as both the request code here and the notification id below,
					// and with FLAG_UPDATE_CURRENT each new message replaces the previous
					// notification and its extras.
					PendingIntent contentIntent =
							PendingIntent.getActivity(GetMsgService.this, R.string.app_name,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					notification.setLatestEventInfo(GetMsgService.this, record.title,
							record.msg_desc, contentIntent);
					nm.notify(R.string.app_name, notification);
					SharedPreferences perf =
							this.getSharedPreferences("ConfigPref",
									Context.MODE_PRIVATE);
					if (perf != null)
					{
						SharedPreferences.Editor editor = perf.edit();
						// The retry marker is cleared only after a notification has been posted.
						editor.remove("MSG_SERVICE_RETRY");
						editor.commit();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		// Runs after both success and failure, so any non-null response ends the service.
		if (this.receiver != null)
		{
			this.unregisterReceiver(receiver);
		}
		this.stopSelf();
	}

}
