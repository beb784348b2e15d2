/*
 * Downloads a resource with an HTTP GET and streams its body into a temporary file, then reports
 * that file's path to the caller. execute sends the request and checks for abort and status.
 * saveFile then reads the entity in blocks of up to 4096 bytes and hands each block to writeChunk,
 * which opens the file on first use. The output stream and file fields are shared by these methods
 * and reset in execute's finally block, so each run writes to a fresh file. State codes are 1
 * success, 2 failure, 3 timeout, 4 abort and 5 no URI.
 */
package com.gardatec.android.http;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class HttpPostTask
  extends HttpTask
{
  private HttpGet request = new HttpGet();
  /**
   * Temporary files are named "df<n>.tmp" inside this directory.
   */
  private String tempDirectory = "/data/data/tencent.com.httpeng/tmp/";
  private File tempFile = null;
  /**
   * Starts at the constructor's value and grows by one for each temp file created, so successive
   * downloads get distinct names.
   */
  private int fileIndex = 0;
  private String tempFileName = null;
  private FileOutputStream outputStream = null;
  
  public HttpPostTask(HttpRequestRunner runner, boolean flag, int fileIndex)
  {
    super(runner, flag);
    this.fileIndex = fileIndex;
  }
  
  private void writeChunk(byte[] data, int length)
    throws IOException
  {
    // The file is opened only on the first chunk of a download. Later chunks reuse the open stream
    // until execute's cleanup clears both fields.
    if (this.tempFile == null)
    {
      // With fileIndex 3 the path becomes tempDirectory + "df3.tmp", and the next file gets
      // df4.tmp.
      this.tempFileName = (this.tempDirectory + "df" + this.fileIndex + ".tmp");
      this.fileIndex += 1;
      this.tempFile = new File(this.tempFileName);
      if (!this.tempFile.exists())
      {
        // Missing parent directories are created before the empty file.
        this.tempFile.getParentFile().mkdirs();
        this.tempFile.createNewFile();
        this.outputStream = new FileOutputStream(this.tempFile, true);
      }
      else
      {
        // A leftover file from an earlier run is removed, so opening in append mode starts from an
        // empty file instead of adding to old data.
        this.tempFile.delete();
        this.outputStream = new FileOutputStream(this.tempFile, true);
      }
    }
    // A read that returned -1 or 0 arrives here with a length that is not positive and writes
    // nothing.
    if (length > 0) {
      this.outputStream.write(data, 0, length);
    }
  }
  
  private boolean saveFile(HttpEntity entity)
  {
    boolean result = false;
    boolean contentAvailable = true;
    // The declared length decides when reading stops. A negative length reads until the end of the
    // stream.
    int totalLength = (int)entity.getContentLength();
    new StringBuilder("saveFile, total_len = ").append(String.valueOf(totalLength));
    InputStream in;
    try
    {
      in = entity.getContent();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
      new StringBuilder("saveFile, IllegalStateException : ").append(e.toString());
      contentAvailable = false;
      in = null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      new StringBuilder("saveFile, IOException : ").append(e.toString());
      contentAvailable = false;
      in = null;
    }
    if (in != null)
    {
      byte[] buffer = new byte[4096];
      int received = 0;
      for (;;)
      {
        // With a known length the loop stops once received reaches it. With an unknown length only
        // end of stream, an exception or an abort ends it.
        if ((HttpTask.isAborted()) || ((totalLength >= 0) && (received >= totalLength)))
        {
          result = contentAvailable;
          break;
        }
        try
        {
          int read;
          // The last read asks for exactly the bytes still missing. For a length of 10000 the
          // reads request 4096, then 4096, then 1808.
          if ((totalLength < 0) || (totalLength - received > 4096))
          {
            read = in.read(buffer, 0, 4096);
            writeChunk(buffer, read);
            // checkCallback is called after every block written and once more after the input
            // stream is closed.
            checkCallback();
            received += read;
          }
          else
          {
            read = in.read(buffer, 0, totalLength - received);
            writeChunk(buffer, read);
            checkCallback();
            received += read;
          }
          if (read == -1) {
            // End of stream counts as success only when the length was unknown. With a known
            // length it means the body ended early.
            result = totalLength < 0;
            break;
          }
        }
        catch (ClientProtocolException e)
        {
          new StringBuilder("saveFile, ClientProtocolException : ").append(e.toString());
          break;
        }
        catch (SocketException e)
        {
          new StringBuilder("saveFile, SocketException : ").append(e.toString());
          break;
        }
        catch (SocketTimeoutException e)
        {
          new StringBuilder("saveFile, SocketTimeoutException : ").append(e.toString());
          break;
        }
        catch (IOException e)
        {
          new StringBuilder("saveFile, IOException : ").append(e.toString());
          break;
        }
        catch (Exception e)
        {
          new StringBuilder("saveFile, Exception : ").append(e.toString());
          break;
        }
        catch (Throwable e)
        {
          new StringBuilder("saveFile, Throwable : ").append(e.toString());
          break;
        }
      }
      // An aborted or incomplete download leaves no partial file behind
      if ((HttpTask.isAborted()) || (received < totalLength))
      {
        // The stream is closed before the delete so the file is not held open while it is removed.
        if (this.outputStream != null)
        {
          try
          {
            this.outputStream.close();
          }
          catch (IOException e)
          {
            new StringBuilder("saveFile, ").append(e.getMessage());
          }
          this.outputStream = null;
        }
        if (this.tempFile != null) {
          this.tempFile.delete();
        }
      }
      try
      {
        // The input stream is closed on every path that opened it, whether or not the file was
        // kept.
        in.close();
      }
      catch (IOException e)
      {
        new StringBuilder("saveFile, in.close() failed, ").append(e.toString());
      }
      checkCallback();
      return result;
    }
    return result;
  }
  
  public final boolean setHeader(String name, String value)
  {
    if (this.request != null)
    {
      this.request.setHeader(name, value);
      return true;
    }
    return false;
  }
  
  public final boolean setUri(String uriString)
  {
    URI uri;
    try
    {
      uri = new URI(uriString);
    }
    catch (URISyntaxException e)
    {
      e.printStackTrace();
      new StringBuilder("setUri failed, ").append(e.toString());
      return false;
    }
    if (this.request != null)
    {
      this.request.setURI(uri);
      return true;
    }
    return false;
  }
  
  public final void execute()
  {
    // Stays 1 unless saveFile fails, and state 1 is written only while it is 1.
    int succeeded = 1;
    HttpClient client = null;
    Bundle bundle = new Bundle();
    bundle.putInt("state", 2);
    try
    {
      client = createClient();
      if (HttpTask.isAborted())
      {
        bundle.putInt("state", 4);
        return;
      }
      if (this.request.getURI() == null)
      {
        bundle.putInt("state", 5);
        return;
      }
      if (this.proxy != null) {
        client.getParams().setParameter("http.route.default-proxy", this.proxy);
      }
      HttpResponse response = client.execute(this.request);
      if (HttpTask.isAborted())
      {
        bundle.putInt("state", 4);
        return;
      }
      int statusCode = response.getStatusLine().getStatusCode();
      bundle.putInt("status", statusCode);
      if ((statusCode != 200) && (statusCode != 206))
      {
        this.request.abort();
        new StringBuilder("doGetFile, http_resp status = ").append(String.valueOf(statusCode)).append(" ! ");
        return;
      }
      copyHeaders(bundle, response);
      // On failure "tfname" is still written, as null, so the key is present for both outcomes.
      if (saveFile(response.getEntity()))
      {
        bundle.putString("tfname", this.tempFileName);
      }
      else
      {
        bundle.putString("tfname", null);
        succeeded = 0;
      }
      if (succeeded != 0) {
        bundle.putInt("state", 1);
      }
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
      new StringBuilder("doGetFile, ClientProtocolException : ").append(e.toString());
      return;
    }
    catch (SocketException e)
    {
      e.printStackTrace();
      new StringBuilder("doGetFile, SocketException : ").append(e.toString());
      return;
    }
    catch (SocketTimeoutException e)
    {
      e.printStackTrace();
      new StringBuilder("doGetFile, SocketTimeoutException : ").append(e.toString());
      bundle.putInt("state", 3);
      return;
    }
    catch (IOException e)
    {
      new StringBuilder("doGetFile, IOException : ").append(e.toString());
      return;
    }
    catch (Throwable e)
    {
      new StringBuilder("doGetFile, Throwable : ").append(e.toString());
      return;
    }
    finally
    {
      if (client != null) {
        client.getConnectionManager().shutdown();
      }
      try
      {
        // Closing the stream and clearing tempFile here makes the next execute open a new file
        // with the next index instead of appending to this one.
        if (this.outputStream != null)
        {
          this.outputStream.close();
          this.outputStream = null;
        }
        if (this.tempFile != null) {
          this.tempFile = null;
        }
      }
      catch (IOException e)
      {
        new StringBuilder("doGetFile, ").append(e.getMessage());
      }
      // Delivery happens after the output stream is closed, so the file named in "tfname" has been
      // fully written by then.
      deliver(bundle);
      System.gc();
    }
  }
}
