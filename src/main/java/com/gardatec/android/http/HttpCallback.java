/*
 * Receives a request's result as an integer code plus a Bundle of data.
 */
package com.gardatec.android.http;

import android.os.Bundle;

public abstract interface HttpCallback
{
  public abstract void onResult(int code, Bundle data);
}
