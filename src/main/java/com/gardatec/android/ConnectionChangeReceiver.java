/*
 * Fetches messages for GetMsgService when a connectivity broadcast arrives and mobile or Wi-Fi is
 * connected, but only inside a daily time window; outside that window the service unregisters its
 * receiver and stops. Connectivity is read through the service's context, and the service also
 * serves as both context and callback of the NetClient request.
 */
package com.gardatec.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardatec.android.util.NetClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Waits for connectivity, then fetches messages only during the allowed hours.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver
{
	/**
	 * Owning service: it supplies the system services, the NetClient callback and the receiver
	 * field that is unregistered on stop.
	 */
	final GetMsgService service;

	public ConnectionChangeReceiver(GetMsgService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final ConnectivityManager cm =
				(ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Broadcasts without a connection are ignored and the receiver stays registered.
		if ((ni != null && ni.isConnected()) || (niWifi != null && niWifi.isConnected()))
		{
			// The hour is taken in GMT+8 whatever the device zone is: at 09:59 the hour is 9 and
			// nothing is fetched, at 19:59 it is 19 and a fetch starts, and at 20:00 it is 20 and
			// the service stops.
			final Calendar calendar = Calendar
					.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// only fetch messages between 10:00 and 20:00 (GMT+8)
			if (hour >= 10 && hour < 20)
			{
				final NetClient net = new NetClient(service, service);
				net.sendRequest(0, 2);
			}
			else
			{
				// Outside the window the service stops without fetching, so no fetch happens until
				// it is started again.
				if (service.receiver != null)
				{
					service.unregisterReceiver(service.receiver);
				}
				service.stopSelf();
			}
		}
	}
}
