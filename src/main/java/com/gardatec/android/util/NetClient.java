/*
 * Runs one request per call on a new thread. It takes the prepared MessageBuffer from the pool,
 * builds the URL and cookie, and lets HttpRequestRunner perform the request. The answer comes back
 * through ResultCallback, which posts to the main-thread handler so the pool is cleared and then
 * given the decoded text or the failure state. Every path, including a buffer that failed to
 * build, clears the pool on the UI thread.
 */
package com.gardatec.android.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gardatec.android.Millionaire;
import com.gardatec.android.http.HttpCallback;
import com.gardatec.android.http.HttpRequestRunner;
import com.gardatec.android.models.Cl_Login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网络请求：从BufferPool取请求，在后台线程用http包发送，结果回到UI线程。
 */
public final class NetClient {

	/**
	 * UI线程的Handler
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	private final Context context;

	private final BufferPool pool;

	public NetClient(Context context, BufferPool pool) {
		this.context = context;
		this.pool = pool;
	}

	/**
	 * @param command 请求编号，传给getBuffer和setMessage
	 * @param requestType 1 GET，2 表单POST
	 */
	public void sendRequest(final int command, final int requestType) {
		// Each call starts its own thread, so concurrent calls run in parallel against the same
		// pool.
		new Thread() {
			@Override
			public void run() {
				final MessageBuffer buffer = pool.getBuffer(command);
				// A non-null message means building the request failed, and the message is the
				// error text to show.
				if (buffer == null || buffer.message != null) {
					// 没有请求，或请求在组装时失败（如证书签名失败）
					handler.post(new Runnable() {
						public void run() {
							pool.clearAll();
							if (buffer != null) {
								Toast.makeText(context, buffer.message, Toast.LENGTH_LONG).show();
							}
						}
					});
					return;
				}
				HttpRequestRunner runner = new HttpRequestRunner();
				runner.start(requestType, command, false, new ResultCallback());
				if (buffer.title != null) {
					runner.setUri(url(buffer));
				}
				Cl_Login login = AppSession.getInstance().getLogin();
				String widgetCookie = Millionaire.getCookie();
				// The widget's cookie wins over the login. With neither, no Cookie header is sent.
				if (widgetCookie != null) {
					runner.setHeader("Cookie", widgetCookie);
				} else if (login != null) {
					runner.setHeader("Cookie", "uin=" + AppSession.getInstance().getTransSeq()
							+ "; skey=" + login.skey);
				}
				runner.run();
			}
		}.start();
	}

	/**
	 * code 0: title + buffer；code 1/2: buffer整体作为req_text的值
	 */
	static String url(MessageBuffer buffer) {
		String params = buffer.getBuffer();
		if (params == null) {
			return buffer.title;
		}
		// Example: with params a=1&b=2, code 0 gives the title followed by a=1&b=2 unchanged,
		// while code 1 gives the title followed by a%3D1%26b%3D2 as one encoded value.
		if (buffer.code == 0) {
			return buffer.title + params;
		}
		try {
			return buffer.title + URLEncoder.encode(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return buffer.title;
		}
	}

	/**
	 * 请求结果交回界面线程
	 */
	private final class ResultCallback implements HttpCallback {
		public void onResult(final int command, final Bundle data) {
			handler.post(new Runnable() {
				public void run() {
					pool.clearAll();
					// A missing state counts as 2, so only an explicit 1 delivers text.
					int state = data.getInt("state", 2);
					if (state == 1) {
						pool.setMessage(command, text(data));
					} else {
						pool.removeBuffer(state);
					}
				}
			});
		}
	}

	private static String text(Bundle data) {
		byte[] body = data.getByteArray("data");
		if (body == null) {
			return null;
		}
		String charset = "UTF-8";
		String type = data.getString("Content-Type");
		if (type != null && type.indexOf("charset=") >= 0) {
			// Everything after charset= is taken, so text/html; charset=GBK gives GBK. An unknown
			// charset name falls back to the platform default.
			charset = type.substring(type.indexOf("charset=") + 8).trim();
		}
		try {
			return new String(body, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
