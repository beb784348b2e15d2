/*
 * Shared base for the HTTP request tasks: holds the owning runner, the optional proxy taken from
 * the system settings, and the callback through which results are delivered. Subclasses call
 * createClient() to get a configured HttpClient, copyHeaders() and readEntity() to fill the result
 * Bundle, and deliver() to hand it to the callback. params is created on the first createClient
 * call and reused by later calls on the same task.
 */
package com.gardatec.android.http;

import android.net.Proxy;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP任务，负责处理HTTP请求
 */
public class HttpTask 
{	
	/**
	 * 关联的工人
	 */
	protected HttpRequestRunner worker = null;
	
	/**
	 * HTTP请求参数
	 */
	protected HttpParams params = null;
	
	/**
	 * 回调类型
	 */
	private int callbackType = 0;

	/**
	 * 回调处理器
	 */
	private HttpCallback callback = null;
	
	/**
	 * 代理主机
	 */
	protected HttpHost proxy;
	
	/**
	 * 构造器
	 */
	public HttpTask(HttpRequestRunner worker, boolean withoutProxy) 
	{
		this.worker = worker;
		
		// The system default proxy is read once, here; when no host is configured, proxy stays
		// null and requests go direct.
		if (!withoutProxy)
		{
			String proxyHost = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			if(null != proxyHost)
			{
				new StringBuilder("proxy----->").append(proxyHost).append(":").append(port);
				proxy = new HttpHost(proxyHost,port);
			}
		}
	}
	
	/**
	 * 拷贝HTTP Headers至返回BUNDLE
	 * 
	 * @param bundle 
	 * @param resp HTTP Response
	 */
	protected static void copyHeaders(Bundle bundle, HttpResponse resp)
	{
		Header[] headers = resp.getAllHeaders();
		for (int i = 0, c = resp.getAllHeaders().length; i < c; i++)
		{
			// Bundle keys are the header names as received, so a repeated header such as
			// Set-Cookie keeps only its last value.
			bundle.putString(headers[i].getName(), headers[i].getValue());
		}
	}
	
	/**
	 * 读取HTTP实体，返回字节数组
	 * 
	 * @param entity HttpEntity
	 * @param isgzip 是否GZIP压缩
	 * @return 字节数组
	 */
	protected static byte[] readEntity(HttpEntity entity, boolean isgzip)
	{
		byte[] buffer = null;
		byte[] read_buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// entity must not be null, as it is dereferenced here before any try block.
		new StringBuilder("ContentLength------------>").append(entity.getContentLength());

		InputStream in = null;
		try 
		{				
			if (isgzip) 
			{
				// GZIPInputStream reads the gzip header in its constructor, so a body that is not
				// gzip fails here with IOException and the method returns null.
				GZIPInputStream gzin = new GZIPInputStream(entity.getContent());
				in = gzin;
			}
			else
			{
				in = entity.getContent();
			}
		} 
		catch (IllegalStateException ex) 
		{
			ex.printStackTrace();
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}

		if (null != in) 
		{
			try 
			{				
				int len = 0;
				do 
				{
					// Stops at end of stream, reported as -1; the whole body is buffered in
					// memory, so its size is bounded only by available heap.
					len = in.read(read_buffer);
					if (len <= 0)
						break;
					baos.write(read_buffer, 0, len);
				} while (true);
				// If reading fails partway, buffer stays null: a partial body is not returned.
				buffer = baos.toByteArray();

				new StringBuilder("read_len------------>").append(buffer.length);
			} 
			catch (IllegalStateException ex) 
			{
				new StringBuilder("readHttpBody, ").append(ex.toString());
			} 
			catch (IOException ex) 
			{
				new StringBuilder("readHttpBody, ").append(ex.toString());
			}
			try 
			{
				// baos.close() has no effect on a byte array stream, and a failure while closing
				// in does not discard the buffer already copied.
				if (null != in) 
				{
					in.close();
				}
				baos.close();
			} 
			catch (IOException ex2) 
			{
				new StringBuilder("readHttpBody, in.close() failed, ").
						append(ex2.toString());
			}
		}
		return buffer;
	}
	
	/**
	 * 创建HttpClient
	 * 
	 * @return HttpClient
	 */
	public final HttpClient createClient()
	{
		if (params == null)
		{
			params = new BasicHttpParams();
		}
		// Timeouts are in milliseconds: 20 s to connect and 60 s between reads; redirects are
		// followed automatically.
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		HttpClientParams.setRedirecting(params, true);
		HttpClient client = null;
		try 
		{
			Object[] str = new Object[]
			{"in https HttpClient!"};
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			// Strict verification requires the certificate host to match the request host, with a
			// wildcard covering only a single name level.
			socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", socketFactory, 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// ThreadSafeClientConnManager lets one client serve connections from several threads;
			// a new manager is built on every call, so the caller owns its shutdown.
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(manager, params);
		} 
		catch (Exception e) 
		{
			Object[] str = new Object[]
			{"in http HttpClient!"};
			// If building the custom registry throws, the fallback uses DefaultHttpClient's own
			// connection manager and scheme registry.
			client = new DefaultHttpClient(params);
		}
		
		return client;
	}
	
	/**
	 * 设置回调
	 * 
	 * @param type 回调类型
	 * @param callback 回调
	 */
	public final void setCallback(int type, HttpCallback callback)
	{
		callbackType = type;
		this.callback = callback;
	}
	
	/**
	 * 通告处理结果
	 * 
	 * @param b BUNDLE
	 */
	public final void deliver(Bundle b)
	{
		if (null != callback)
		{
			// The callback runs synchronously on the thread executing the task; with no callback
			// set, the result is dropped.
			callback.onResult(callbackType, b);
		}
	}
	
	/**
	 * 任务是否已被中止。HttpRequestRunner没有取消操作（run()在执行前清除done），所以总是false。
	 */
	public static boolean isAborted()
	{
		return false;
	}
	
	/**
	 * 检查回调
	 */
	public final void checkCallback()
	{
		if (!worker.isDone() && callback != null)
		{
			HttpCallback current = callback;
			int type = callbackType;
		}
	}
}
