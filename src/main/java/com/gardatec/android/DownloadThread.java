/*
 * Downloads the file at url on a background thread into external storage, or into the app cache
 * when space is short, and reports to the handler. Message 0 carries the expected size and final
 * path, and message 1 carries byte positions. On failure it sends 3 for a timeout, 6 for socket or
 * protocol errors, or 5 for a bad status, a missing body or other I/O. The system proxy is used
 * only without a connected Wi-Fi. If the try block is entered, however it then ends, the finally
 * block sets activity.quitflag, shuts the client down and closes both streams.
 */
package com.gardatec.android;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class DownloadThread extends Thread {
	private HttpHost proxyHost = null;
	/**
	 * Size assumed when neither the response nor fallbackSize gives a positive length.
	 */
	final int maxSize;
	/**
	 * Minimum number of new bytes between progress messages, not the read buffer size, which is
	 * 1024.
	 */
	final int bufferSize;
	Context context;
	Handler handler;
	String url;
	/**
	 * Used only when the response length is not positive and this value is positive.
	 */
	int fallbackSize;

	final DownloadDialogActivity activity;
	DownloadThread(DownloadDialogActivity activity, Context context,
			Handler handler, String url) {
		this.activity = activity;
		this.maxSize = 2097452;
		this.bufferSize = 2048;
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	/**
	 * Builds a client with 20 s connect and 60 s read timeouts, redirects on, and a
	 * single-connection manager with strict hostname checks for https on 443 and plain http on 80.
	 * If setting that up throws, a default client with the same params is returned.
	 */
	private static HttpClient createHttpClient() {
		final BasicHttpParams httpParam = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParam, 20000);
		HttpConnectionParams.setSoTimeout(httpParam, 60000);
		HttpClientParams.setRedirecting(httpParam, true);

		DefaultHttpClient ht = null;
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			SSLSocketFactory sslSocketFactory = SSLSocketFactory
					.getSocketFactory();
			sslSocketFactory
					.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			schemeRegistry
					.register(new Scheme("https", sslSocketFactory, 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			SingleClientConnManager singleClientConnManager = new SingleClientConnManager(
					httpParam, schemeRegistry);
			ht = new DefaultHttpClient(singleClientConnManager, httpParam);
		} catch (Exception e) {
			Object[] objs = { "in http HttpClient!" };
			ht = new DefaultHttpClient(httpParam);
		}
		return ht;
	}

	@Override
	public final void run() {
		String fileName;
		String filePath;
		String sdcardPath = null;
		String proxyHostName;
		int proxyPort;
		HttpClient client = null;
		int bytesRead = 0;
		InputStream is = null;
		FileOutputStream fos = null;
		int mProgressUpdateRate = 0;
		// fileName keeps the leading slash, e.g. .../pkg/app.apk gives /app.apk, so it appends
		// straight onto a directory path.
		fileName = url.substring(url.lastIndexOf("/"));
		proxyHostName = Proxy.getDefaultHost();
		proxyPort = Proxy.getDefaultPort();
		// the system proxy is used only when there is no connected Wi-Fi
		boolean hasWifi = false;
		try {
			if (context != null) {
				WifiManager wifi = (WifiManager) context
						.getSystemService("wifi");
				if (wifi != null) {
					hasWifi = wifi.isWifiEnabled();
					// Wi-Fi that is enabled but reports IP address 0 counts as not connected.
					if (hasWifi && wifi.getConnectionInfo().getIpAddress() == 0) {
						hasWifi = false;
					}
				}
			}
		} catch (Exception e) {
		}
		if (!hasWifi && proxyHostName != null) {
			proxyHost = new HttpHost(proxyHostName, proxyPort);
		}
		try {
			client = createHttpClient();
			if (proxyHost != null) {
				client.getParams().setParameter("http.route.default-proxy",
						proxyHost);
			}
			HttpGet get = new HttpGet(url);
			get.setHeader("Accept-Encoding", "deflate");
			HttpResponse resp = client.execute(get);
			int status = resp.getStatusLine().getStatusCode();
			Object[] objs2 = { "urlDownloadToFile, status = ", status };
			// 206 is accepted alongside 200; any other status sends 5 without reading the body.
			if (status != 200 && status != 206) {
				handler.sendEmptyMessage(5);
			} else {
				HttpEntity entity = resp.getEntity();
				is = entity.getContent();
				if (is == null) {
					handler.sendEmptyMessage(5);
				} else {
					int mFileSize;
					// getContentLength gives -1 when the length is unknown, which the next two
					// checks replace.
					mFileSize = (int) entity.getContentLength();

					Object[] objs3 = { "mProxty =", proxyHost };
					Object[] objs4 = { "mFileSize = ", mFileSize };
					if (mFileSize <= 0 && fallbackSize > 0) {
						mFileSize = fallbackSize;
					}
					if (mFileSize <= 0) {
						mFileSize = maxSize;
					}
					Object[] objs5 = { "change mFileSize = " + mFileSize };
					// The size checked is the one chosen above, so an unknown length is checked as
					// maxSize.
					if (DownloadDialogActivity.hasEnoughSpace(mFileSize)) {
						sdcardPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
					} else {
						sdcardPath = activity.getCacheDir().getAbsolutePath();
					}
					filePath = sdcardPath + fileName;

					Object[] objs1 = { "file path= ", filePath };
					File file = new File(filePath);
					// Whatever exists at the path is deleted first so createNewFile can make a
					// fresh file.
					if (file.exists() || file.isDirectory()) {
						file.delete();
					}
					// If creation fails, the name gets a WalletPrefix prefix in the same
					// directory: /app.apk becomes /WalletPrefixapp.apk.
					if (!file.createNewFile()) {
						filePath = sdcardPath
								+ "/WalletPrefix"
								+ fileName.substring(1);
						file = new File(filePath);
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					// Message 0 carries the chosen size in arg1 and the final path in obj, after
					// any rename.
					Message startMsg = Message.obtain(handler, 0, mFileSize, -1);
					startMsg.obj = filePath;
					handler.sendMessage(startMsg);

					int pos = 0;
					// Interruption is checked between reads, and any read result that is not
					// positive, such as -1 at end of stream, ends the loop.
					while (!isInterrupted()) {
						bytesRead = is.read(buf);
						if (bytesRead > 0) {
							fos.write(buf, 0, bytesRead);
							pos += bytesRead;

							// Progress goes out once at least bufferSize new bytes have come in
							// since the last message, e.g. at 2048 after two 1024-byte reads. The
							// position is capped at mFileSize - 1 so only the final message
							// reports the full size.
							if (pos - mProgressUpdateRate >= bufferSize) {
								Message progressMsg = Message.obtain(handler,
										1, Math.min(pos, mFileSize - 1), -1);
								handler.sendMessage(progressMsg);
								mProgressUpdateRate = pos;
							}
						} else {
							break;
						}
					}
					// Sent only when the loop ended without interruption, reporting mFileSize even
					// if fewer bytes arrived.
					if (!isInterrupted()) {
						Message progressMsg = Message.obtain(handler, 1,
								mFileSize, -1);
						handler.sendMessage(progressMsg);
					}
				}
			}
		} catch (ClientProtocolException e) {
			// Errors are reported only if the thread was not interrupted, so a cancelled download
			// posts no error.
			if (!isInterrupted()) {
				handler.sendEmptyMessage(6);
			}
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			// A timeout maps to 3; this catch must come before IOException, which would otherwise
			// take it as 5.
			if (!isInterrupted()) {
				handler.sendEmptyMessage(3);
			}
			e.printStackTrace();
		} catch (SocketException e) {
			if (!isInterrupted()) {
				handler.sendEmptyMessage(6);
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (!isInterrupted()) {
				handler.sendEmptyMessage(5);
			}
			e.printStackTrace();
		} finally {
			// Set before any cleanup so the flag is raised even if closing fails.
			activity.quitflag = true;
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				if (!isInterrupted()) {
					handler.sendEmptyMessage(5);
				}
			}
		}
	}
}
