/*
 * Sends an HTTP POST through the Apache client and moves any query string of the given URI into a
 * URL-encoded form body. A caller sets headers and the URI first, then calls execute, which builds
 * the client, sends the request and packs the outcome into a Bundle. The Bundle's "state" starts
 * at 2 and becomes 1 on success, 3 on socket timeout, 4 on abort and 5 when no URI was set. Every
 * path ends in deliver.
 */
package com.gardatec.android.http;

import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class HttpHeadTask
  extends HttpTask
{
  /**
   * One request object lives for the whole task, and setHeader, setUri and execute all act on it.
   */
  private HttpPost request = new HttpPost();
  
  public HttpHeadTask(HttpRequestRunner runner, boolean flag)
  {
    super(runner, flag);
  }
  
  /**
   * Returns true only when the list is non-empty, the encoding is accepted and the entity was
   * attached. An empty list leaves any earlier body untouched.
   */
  private boolean setNameValuePairs(List params)
  {
    boolean result = false;
    if (!params.isEmpty())
    {
      UrlEncodedFormEntity entity;
      try
      {
        entity = new UrlEncodedFormEntity(params);
      }
      catch (UnsupportedEncodingException e)
      {
        new StringBuilder("setNameValuePairs, ").append(e.toString());
        return result;
      }
      if (this.request != null)
      {
        this.request.setEntity(entity);
        result = true;
      }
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
      // Only a '?' after the first character splits the string. With a leading '?' or none at all,
      // the whole string is parsed as the URI.
      int queryStart = uriString.indexOf('?');
      if (queryStart > 0)
      {
        String base = uriString.substring(0, queryStart);
        String query = uriString.substring(queryStart + 1);
        List params = new ArrayList();
        String[] pairs = query.split("&");
        for (int j = 0; j < pairs.length; j++)
        {
          int separator = pairs[j].indexOf("=");
          // A pair needs a non-empty name and a non-empty value. For "a=1&b=&=c&d" only a=1 is
          // kept, and the rest are dropped silently.
          if ((separator > 0) && (separator < pairs[j].length() - 1)) {
            params.add(new FormParam(this, pairs[j].substring(0, separator), pairs[j].substring(separator + 1)));
          }
        }
        // The parameters travel in the body, so the request URI keeps only the part before '?'.
        setNameValuePairs(params);
        uri = new URI(base);
      }
      else
      {
        uri = new URI(uriString);
      }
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
    HttpClient client = null;
    Bundle bundle = new Bundle();
    // State 2 is the default, so any failure path that sets nothing else reports 2.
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
      new StringBuilder().append("in post process!!!!!!");
      if (HttpTask.isAborted())
      {
        bundle.putInt("state", 4);
        return;
      }
      int statusCode = response.getStatusLine().getStatusCode();
      bundle.putInt("status", statusCode);
      // Only 200 and 206 count as success. Any other code aborts the request and leaves state 2,
      // with the code stored in "status".
      if ((statusCode != 200) && (statusCode != 206))
      {
        this.request.abort();
        String[] statusLogArgs = new String[3];
        statusLogArgs[0] = "doPost, http_resp status = ";
        statusLogArgs[1] = String.valueOf(statusCode);
        statusLogArgs[2] = " ! ";
        return;
      }
      copyHeaders(bundle, response);
      HttpEntity entity = response.getEntity();
      // The header is read back from the Bundle that copyHeaders has just filled, so readEntity is
      // asked for gzip handling only when that value contains "gzip".
      String contentEncoding = bundle.getString("Content-Encoding");
      Object[] encodingLogArgs = new Object[2];
      encodingLogArgs[0] = "Content-Encoding:";
      encodingLogArgs[1] = contentEncoding;
      if ((contentEncoding != null) && (contentEncoding.indexOf("gzip") >= 0)) {
        bundle.putByteArray("data", readEntity(entity, true));
      } else {
        bundle.putByteArray("data", readEntity(entity, false));
      }
      bundle.putInt("state", 1);
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
      new StringBuilder("doPost, ClientProtocolException : ").append(e.toString());
      return;
    }
    catch (SocketException e)
    {
      e.printStackTrace();
      new StringBuilder("doPost, SocketException : ").append(e.toString());
      return;
    }
    catch (SocketTimeoutException e)
    {
      e.printStackTrace();
      new StringBuilder("doPost, SocketTimeoutException : ").append(e.toString());
      // A timeout is the only exception with its own state, 3; the other exceptions leave 2.
      bundle.putInt("state", 3);
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      new StringBuilder("doPost, IOException : ").append(e.toString());
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      new StringBuilder("doPost, Throwable : ").append(e.toString());
      return;
    }
    finally
    {
      // Runs after every return above, so the connection manager is shut down and the Bundle is
      // delivered on each path.
      if (client != null) {
        client.getConnectionManager().shutdown();
      }
      deliver(bundle);
      System.gc();
    }
  }
}
