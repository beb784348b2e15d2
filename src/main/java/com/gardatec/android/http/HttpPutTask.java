/*
 * Uploads one local file as a multipart/form-data POST using HttpURLConnection, then reads the
 * server's reply as text. execute checks for abort and that filePath names an existing file. It
 * then writes a single form part with a fixed boundary, streams the file in blocks of up to 204800
 * bytes and closes the streams. A second phase reads the response lines into the Bundle under
 * "data". State codes match the other tasks, with 6 meaning the file does not exist, and deliver
 * is called once per run.
 */
package com.gardatec.android.http;

import android.os.Bundle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public final class HttpPutTask
  extends HttpTask
{
  private FileInputStream fileInput;
  private File file;
  private URL url;
  private HttpURLConnection connection = null;
  private DataOutputStream outputStream = null;
  private DataInputStream inputStream = null;
  private String fieldName = null;
  private String fileName = null;
  private String filePath = null;
  private int bytesRead = 0;
  private int available = 0;
  private int chunkSize = 0;
  private byte[] buffer = null;
  
  public HttpPutTask(HttpRequestRunner runner, boolean flag)
  {
    super(runner, flag);
  }
  
  /**
   * Only parses the string into a URL; no connection is opened until execute.
   */
  public final boolean setUri(String uriString)
  {
    try
    {
      this.url = new URL(uriString);
      return true;
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      new StringBuilder("setUri failed, ").append(e.toString());
    }
    return false;
  }
  
  public final void execute()
  {
    Bundle bundle = new Bundle();
    bundle.putInt("state", 2);
    if (HttpTask.isAborted())
    {
      // These early exits deliver directly because they return before the try blocks whose finally
      // delivers.
      bundle.putInt("state", 4);
      deliver(bundle);
      return;
    }
    this.file = new File(this.filePath);
    if (!this.file.exists())
    {
      bundle.putInt("state", 6);
      deliver(bundle);
      new StringBuilder("doPostFile, file ").append(this.filePath).append(" not exist !");
      return;
    }
    this.file.length();
    try
    {
      this.fileInput = new FileInputStream(this.file);
      if (this.proxy != null)
      {
        // The proxy's host and port are turned into a java.net HTTP proxy because this task opens
        // its connection with HttpURLConnection.
        InetSocketAddress address = new InetSocketAddress(this.proxy.getHostName(), this.proxy.getPort());
        Proxy httpProxy = new Proxy(Proxy.Type.HTTP, address);
        this.connection = ((HttpURLConnection)this.url.openConnection(httpProxy));
      }
      else
      {
        this.connection = ((HttpURLConnection)this.url.openConnection());
      }
      this.connection.setDoInput(true);
      this.connection.setDoOutput(true);
      this.connection.setUseCaches(false);
      this.connection.setRequestMethod("POST");
      this.connection.setRequestProperty("Connection", "Keep-Alive");
      // The boundary "80109" declared here must match the "--80109" delimiter lines written below.
      this.connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=80109");
      this.outputStream = new DataOutputStream(this.connection.getOutputStream());
      this.outputStream.writeBytes("--80109\r\n");
      this.outputStream.writeBytes("Content-Disposition: form-data; name=\"" + this.fieldName + "\";filename=\"" + this.fileName + "\"\r\n");
      this.outputStream.writeBytes("\r\n");
      // Each block is sized from what the stream reports as available, capped at 204800 bytes. A
      // 500000-byte file gives blocks of 204800, 204800 and 90400.
      this.available = this.fileInput.available();
      this.chunkSize = Math.min(this.available, 204800);
      this.buffer = new byte[this.chunkSize];
      checkCallback();
      this.bytesRead = this.fileInput.read(this.buffer, 0, this.chunkSize);
      // The loop ends when a read returns 0 or -1. Once available reaches 0 the requested length
      // is 0, so that read returns 0.
      while (this.bytesRead > 0)
      {
        this.outputStream.write(this.buffer, 0, this.chunkSize);
        this.outputStream.flush();
        checkCallback();
        this.available = this.fileInput.available();
        this.chunkSize = Math.min(this.available, 204800);
        this.bytesRead = this.fileInput.read(this.buffer, 0, this.chunkSize);
      }
      // The closing delimiter carries the extra trailing "--" that marks the end of the multipart
      // body.
      this.outputStream.writeBytes("--80109--\r\n");
      this.outputStream.writeBytes("\r\n");
      // State 1 here means the body was sent; the response phase below may replace "data" with the
      // reply.
      bundle.putInt("state", 1);
      bundle.putByteArray("data", null);
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
      new StringBuilder("doPostFile, ClientProtocolException : ").append(e.toString());
    }
    catch (SocketException e)
    {
      e.printStackTrace();
      new StringBuilder("doPostFile, SocketException : ").append(e.toString());
    }
    catch (SocketTimeoutException e)
    {
      e.printStackTrace();
      new StringBuilder("doPostFile, SocketTimeoutException : ").append(e.toString());
      bundle.putInt("state", 3);
    }
    catch (IOException e)
    {
      new StringBuilder("doPostFile, IOException : ").append(e.toString());
    }
    catch (Throwable e)
    {
      new StringBuilder("doPostFile, Throwable : ").append(e.toString());
    }
    finally
    {
      try
      {
        if (this.fileInput != null)
        {
          this.fileInput.close();
          this.fileInput = null;
        }
        if (this.file != null) {
          this.file = null;
        }
        if (this.outputStream != null)
        {
          this.outputStream.close();
          this.outputStream = null;
        }
      }
      catch (IOException e)
      {
        new StringBuilder("doPostFile, clean up fis, file_obj, dos failed, ").append(e.getMessage());
        // If closing fails, the state is forced back to 2 and the response is never read.
        bundle.putInt("state", 2);
        deliver(bundle);
        return;
      }
    }
    // The response is read even when the upload above failed
    try
    {
      // connection is still null when an exception came before it was opened, so there is no reply
      // to read; the finally block still delivers.
      if (this.connection == null) {
        return;
      }
      this.inputStream = new DataInputStream(this.connection.getInputStream());
      StringBuffer response = new StringBuffer();
      for (;;)
      {
        // readLine drops line terminators, so the lines are joined with no separator.
        String line = this.inputStream.readLine();
        if (line == null)
        {
          bundle.putByteArray("data", response.toString().getBytes());
          bundle.putInt("state", 1);
          this.inputStream.close();
          return;
        }
        response.append(line);
      }
    }
    catch (IOException e)
    {
      new StringBuilder("doPostFile, get response failed, ").append(e.getMessage());
    }
    finally
    {
      if (this.inputStream != null) {
        this.inputStream = null;
      }
      deliver(bundle);
      // The connection is dropped only after delivery and then cleared, so a later run opens a new
      // one.
      if (this.connection != null)
      {
        this.connection.disconnect();
        this.connection = null;
      }
      System.gc();
    }
  }
}
