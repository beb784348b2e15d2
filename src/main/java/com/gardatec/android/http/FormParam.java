/*
 * Holds one name and value pair for a URL-encoded form body. HttpHeadTask builds these when it
 * parses a query string and passes itself as the owner.
 */
package com.gardatec.android.http;

import org.apache.http.NameValuePair;

public final class FormParam
  implements NameValuePair
{
  final HttpHeadTask owner;
  private String name;
  private String value;
  
  public FormParam(HttpHeadTask owner, String name, String value)
  {
    this.owner = owner;
    this.name = name;
    this.value = value;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final String getValue()
  {
    return this.value;
  }
}
