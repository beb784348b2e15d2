/*
 * Downloads a URL over HTTP or HTTPS into a local file and reports success as a boolean.
 * downloadToFile first decides whether to route through the system default proxy. It then builds a
 * fresh client with createHttpClient on every call, accepts only a 200 or 206 response, and
 * streams the body to disk. The proxyHost field is the only state kept between calls on one
 * instance. Every failure is swallowed and reported as false.
 */
package com.gardatec.android.util;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader {
	/**
	 * 代理主机
	 */
	private HttpHost proxyHost = null;

	/**
	 * Builds a client with a 20 s connect timeout, a 60 s read timeout and redirects followed. It
	 * registers https on port 443 with strict hostname checking and plain http on port 80, behind
	 * a single-connection manager. If any step of the scheme setup throws, it falls back to a
	 * default client with the same params.
	 */
	private static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		int ConnectTimeout = 20000;
		int ReadTimeOut = 60000;

		HttpConnectionParams.setConnectionTimeout(params, ConnectTimeout);
		HttpConnectionParams.setSoTimeout(params, ReadTimeOut);HttpClientParams.setRedirecting(params, true);
		DefaultHttpClient httpClient;
		try {
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory
					.getSocketFactory();
			socketFactory
					.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			registry.register(new Scheme("https", socketFactory, 443));
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ClientConnectionManager manager = new SingleClientConnManager(
					params, registry);
			httpClient = new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient(params);
		}

		return httpClient;
	}

	/**
	 * 下载文件到指定路径，成功返回 true
	 */
	public final boolean downloadToFile(String strurl_, String filePath_) {
		HttpClient client = null;

		InputStream input = null;
		FileOutputStream fos = null;
		boolean flag = false;

		try {
			if (strurl_ != null && filePath_ != null) {
				// Reads the system-wide default proxy; the host is null when none is configured.
				String proxyHost = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				// Wi-Fi counts as usable only when it is enabled and has a non-zero IP address.
				// With no context or no WifiManager, or if the lookup throws, isWifi stays false
				// and the proxy may be used.
				boolean isWifi = false;
				try {
					AppSession appContext = AppSession.getInstance();
					Context context = appContext.getContext();
					if (context != null) {
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						if (wifiManager != null) {
							isWifi = wifiManager.isWifiEnabled();
							if (isWifi) {
								if (wifiManager.getConnectionInfo()
										.getIpAddress() == 0) {
									isWifi = false;
								}
							}
						} else {
							isWifi = false;
						}
					} else {
						isWifi = false;
					}
				} catch (Exception e) {
				}
				// On a non-Wi-Fi connection with a system proxy, requests go through that proxy.
				// The field is not cleared here, so a proxy stored by an earlier call on this
				// instance stays in use for later calls.
				if (!isWifi && proxyHost != null) {
					this.proxyHost = new HttpHost(proxyHost, port);
				}

				HttpGet get = new HttpGet(strurl_);
				client = createHttpClient();
				if (this.proxyHost != null) {
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, this.proxyHost);
				}
				HttpResponse response = client.execute(get);
				int status = response.getStatusLine().getStatusCode();
				// 206 Partial Content is accepted alongside 200. Any other status returns false,
				// and the finally block still shuts down the connection manager.
				if (status == HttpStatus.SC_OK || status == 206) {
					// 响应内容
					input = response.getEntity().getContent();
				} else {
					return flag;
				}
				if (input != null) {
					File file = new File(filePath_);
					// An existing file at the path is deleted and recreated, so a download
					// replaces earlier content rather than appending to it.
					if (file.exists() || file.isDirectory()) {
						file.delete();
					}
					file.createNewFile();
					fos = new FileOutputStream(file);
					byte bs[] = new byte[1024];
					int len = -1;
					// Copies in 1024-byte chunks until read returns -1 at end of stream; flag
					// turns true only after the whole body has been written.
					while ((len = input.read(bs)) > 0) {
						fos.write(bs, 0, len);
					}
					flag = true;
				}

			}
		} catch (ClientProtocolException e) {
			// 网络错误
			e.printStackTrace();
		} catch (SocketException bs1) {
			bs1.printStackTrace();
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
		} catch (IOException bis) {
			// 网络错误
		} catch (Throwable throwable) {
			// 网络错误
		} finally {
			// 释放连接
			if (client != null) {
				// Shutting down the manager releases the connection even when the method returned
				// early or an exception was caught.
				client.getConnectionManager().shutdown();
			}
			try {
				if (fos != null)
					fos.close();
				if (input != null)
					input.close();
			} catch (IOException bis) {
				// 网络错误
			}
			System.gc();
		}
		return flag;
	}

}
