/*
 * Runs one HTTP GET with Apache HttpClient on behalf of a HttpRequestRunner and reports the
 * outcome through the inherited callback as a Bundle. Callers set the URI and headers first.
 * execute() then builds a client, routes through the proxy found at construction if there is one,
 * checks the status and copies response headers into the same Bundle. It repeats the request once
 * when the Content-Type mentions wap.wml, then reads the body, gunzipping when Content-Encoding
 * mentions gzip. The Bundle's "state" holds the outcome: 1 success, 2 failure, 3 socket timeout, 4
 * worker done, 5 no URI.
 */
package com.gardatec.android.http;

import android.os.Bundle;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 发送GET的任务
 */
public final class HttpGetTask
	extends HttpTask
{
	/**
	 * 发送GET请求
	 */
	private HttpGet request = new HttpGet();
	
	/**
	 * 构造器
	 */
	public HttpGetTask(HttpRequestRunner worker, boolean withoutProxy) 
	{
		super(worker, withoutProxy);
	}
	
	/**
	 * 设置URI
	 * 
	 * @param uri 链接
	 * @return 设置是否成功
	 */
	public final boolean setUri(String uri)
	{
		boolean result = false;
		try 
		{
			// A syntax error leaves the previous URI in place and returns false.
			URI uri2 = new URI(uri);
			if (null != request)
			{
				request.setURI(uri2);
				result = true;
			}
		}
		catch (URISyntaxException ex) 
		{
			ex.printStackTrace();

			new StringBuilder("setUri failed, ").append(ex.toString());
		}
		
		return result;
	}
	
	/**
	 * 设置HEAD
	 * 
	 * @param name
	 * @param value
	 * @return 设置是否成功
	 */
	public final boolean setHeader(String name, String value)
	{
		boolean result = false;
		if (null != request)
		{
			// HttpCore's setHeader overwrites an existing header of the same name instead of
			// adding a second one.
			request.setHeader(name, value);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 执行任务
	 */
	public final void execute()
	{
		Bundle b = new Bundle();
		// A non-200/206 status, or any exception other than a socket timeout, leaves this value 2
		// in the delivered Bundle.
		b.putInt("state", 2);
		
		HttpClient client = null;
		try 
		{
			client = createClient();
			
			//如果请求被取消，则不发送请求
			if (worker.isDone())
			{
				b.putInt("state", 4);
				// Returning here still runs the finally block, which delivers the bundle.
				return;
			}
			
			//如果没有设置URI，则报错
			if (null == request.getURI())
			{
				b.putInt("state", 5);
				return;
			}

			//转发代理.
			if (null != proxy)
			{
				// Sets the default route proxy on this client only; the host comes from the system
				// proxy settings read in the HttpTask constructor.
				client.getParams().setParameter("http.route.default-proxy", proxy);
			}
			
			//获取返回
			HttpResponse resp = client.execute(request);
			
			if (worker.isDone())
			{
				b.putInt("state", 4);
				return;
			}

			int status = resp.getStatusLine().getStatusCode();
			b.putInt("status", status);
			// Only 200 and 206 count as success; aborting releases the connection without reading
			// the body, so the Bundle carries the status but no headers or data.
			if (status != 200 && status != 206)
			{
				request.abort();

				new StringBuilder("doGet, http_resp status = ").
						append(String.valueOf(status)).append(" ! ");
		
				return;
			}

			// Headers share the Bundle with state, status and data, one string per header name, so
			// the lookups below depend on the exact case of the header name.
			copyHeaders(b, resp);
			//如果返回报文的Content-Type为wap.wml则需要重新连接一次
			String content_type = b.getString("Content-Type");
			if (null != content_type &&
					content_type.indexOf("wap.wml") >= 0) 
			{
				Object[] msg = new Object[]
				{"reconnect"};
				// The same request object is sent again; its status is checked as before, and its
				// headers overwrite those of the first response.
				resp = client.execute(request);
				status = resp.getStatusLine().getStatusCode();
				b.putInt("status", status);
				if (status != 200 && status != 206)
				{
					request.abort();
					new StringBuilder("doGet, http_resp status = ").
							append(String.valueOf(status)).append(" ! ");
		
					return;
				}
				
				copyHeaders(b, resp);
			}
			
			HttpEntity entity = resp.getEntity();
			
			String content_encoding = b.getString("Content-Encoding");
			//如果返回的sheader中包含Content-Encoding: gzip，则进行解压
			if (null != content_encoding && 
					content_encoding.indexOf("gzip") >= 0)
			{
				// readEntity wraps the content in GZIPInputStream, which needs a gzip header;
				// without one, data ends up null.
				b.putByteArray("data", readEntity(entity, true));
			}
			else
			{
				b.putByteArray("data", readEntity(entity, false));
			}
			// Set only after the body is read; data may still be null if the content stream could
			// not be opened or broke off partway.
			b.putInt("state", 1);
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();

			new StringBuilder("doGet, ClientProtocolException : ").append(e.toString());
		}  
		catch (SocketException ex) 
		{

			ex.printStackTrace();
			new StringBuilder("doGet, SocketException : ").
					append(ex.toString());
		}
		catch (SocketTimeoutException ex) 
		{
			ex.printStackTrace();
			new StringBuilder("doGet, SocketTimeoutException : ").
					append(ex.toString());
			// SocketTimeoutException is not a SocketException, so timeouts reach this branch, the
			// only catch that changes state.
			b.putInt("state", 3);
		}
		catch (IOException e)
		{
			new StringBuilder("doGet, IOException : ").
					append(e.toString());
		}
		catch (Throwable t)
		{
			new StringBuilder("doGet, Throwable : ").
					append(t.toString());
		}
		finally 
		{
			if (null != client)
			{
				// Each execute creates its own client, so shutting down its connection manager
				// here closes every connection it opened.
				client.getConnectionManager().shutdown();
			}
			
			// Every exit path delivers here, the early returns included.
			deliver(b);
			
			//通知垃圾收集器进行垃圾回收
			System.gc();
		}
	}
}
