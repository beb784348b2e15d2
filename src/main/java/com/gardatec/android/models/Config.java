/*
 * Holds an account name and a password as plain string fields.
 */
package com.gardatec.android.models;

public class Config extends BaseModel{	  
      public String account;
      public String password;
}
