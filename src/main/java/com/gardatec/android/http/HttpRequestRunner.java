/*
 * Holds one HTTP task at a time and runs it synchronously in whichever thread calls run(). start()
 * picks a GET, HEAD, POST or PUT task by type code and attaches the callback, and setUri and
 * setHeader forward to that task. run() executes it while running and done track progress. The
 * task calls back into isDone(), so done is the shared signal between the two; start must come
 * before run, otherwise type is 0 and run does nothing.
 */
package com.gardatec.android.http;

/**
 * HTTP请求工人
 */
public final class HttpRequestRunner 
	implements Runnable
{
	/**
	 * 是否运行中
	 */
	private boolean running = false;
	
	/**
	 * 是否已完成
	 */
	private boolean done = false;
	
	/**
	 * 运行次数
	 */
	private int runCount = 0;
	
	/**
	 * HTTP类型
	 */
	private int type;
	
	/**
	 * 发送GET请求的任务
	 */
	private HttpGetTask getTask = null;
	
	/**
	 * 发送POST请求的任务
	 */
	private HttpPostTask postTask = null;
	
	/**
	 * 发送HEAD请求的任务
	 */
	private HttpHeadTask headTask = null;
	
	/**
	 * 发送PUT请求的任务
	 */
	private HttpPutTask putTask = null;
	
	/**
	 * 判断任务是否完成
	 * 
	 * @return 是否完成
	 */
	public final synchronized boolean isDone()
	{
		return done;
	}
	
	/**
	 * 该方法必须在{@link #run()}方法前调用
	 * 
	 * @param type HTTP类型
	 * @param callbackType 回调的类型
	 * @param withoutProxy 设置代理的情况
	 * @param callback 回调
	 * @return 设置是否成功
	 */
	public final boolean start(int type, int callbackType, boolean withoutProxy, HttpCallback callback)
	{
		// start is refused while a run is in progress; done reads true from here until run()
		// begins, so isDone is true between start and run.
		if (!running)
		{
			running = false;
			done = true;
			
			// Codes: 1 GET, 2 HEAD, 3 POST, 4 PUT; any other code returns false and keeps the
			// previous type and task.
			switch (type)
			{
			case 1:
				getTask = new HttpGetTask(this, withoutProxy);
				getTask.setCallback(callbackType, callback);
				this.type = type;
				return true;
				
			case 2:
				headTask = new HttpHeadTask(this, withoutProxy);
				headTask.setCallback(callbackType, callback);
				this.type = type;
				return true;
				
			case 3:
				// The POST task receives the number of POST runs this runner has begun so far.
				postTask = new HttpPostTask(this, withoutProxy, runCount);
				postTask.setCallback(callbackType, callback);
				this.type = type;
				return true;
			
			case 4:
				putTask = new HttpPutTask(this, withoutProxy);
				putTask.setCallback(callbackType, callback);
				this.type = type;
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 设置URI
	 * @param uri 链接
	 * @return 设置是否成功
	 */
	public final boolean setUri(String uri)
	{
		boolean result = false;
		switch (type)
		{
		case 1:
			if (null != getTask)
			{
				result = getTask.setUri(uri);
			}
			break;
			
		case 2:
			if (null != headTask)
			{
				result = headTask.setUri(uri);
			}
			break;
			
		case 3:
			if (null != postTask)
			{
				result = postTask.setUri(uri);
			}
			break;
			
		case 4:
			if (null != putTask)
			{
				result = putTask.setUri(uri);
			}
			break;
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
		
		// Only codes 1 to 3 are forwarded, so with PUT, or before any start, this returns false.
		switch (type)
		{
		case 1:
			if (null != getTask)
			{
				result = getTask.setHeader(name, value);
			}
			break;
		
		case 2:
			if (null != headTask)
			{
				result = headTask.setHeader(name, value);
			}
			break;
			
		case 3:
			if (null != postTask)
			{
				result = postTask.setHeader(name, value);
			}
			break;
		}

		return result;
	}
	
	/**
	 * 执行任务
	 */
	public final void run()
	{
		running = true;
		done = false;
		
		switch (type)
		{
		case 1:
			if (null != getTask)
			{
				getTask.execute();
			}
			break;
			
		case 3:
			// runCount counts POST runs only and is incremented before execution, so a POST task
			// created by a later start sees the new total.
			runCount++;
			if (null != postTask)
			{
				postTask.execute();
			}
			break;
			
		case 2:
			if (null != headTask)
			{
				headTask.execute();
			}
			break;
			
		case 4:
			if (null != putTask)
			{
				putTask.execute();
			}
			break;
		}
		
		// done flips back to true only after execute has returned.
		done = true;
		running = false;
	}
}
