/*
 * Base class for response models: a parser's startTag, set and endTag callbacks fill public String
 * fields by name. getInstance builds a model from its class name.
 */
package com.gardatec.android.models;

import java.lang.reflect.Field;

public class BaseModel {
	public String retcode;
	public String retmsg;
	
	public void startTag(String tagName) {
		 
		
	}

	public void set(String key, String value) {
		try {
			// getField only sees public fields, inherited ones included. An unknown key, a private
			// field or a non-String field throws, and the exception is silently ignored.
			Field field = getClass().getField(key);
			field.set(this, value);
		} catch (Exception e) {}
	}

	public void endTag(String tagName) {
	}
	
	public static BaseModel getInstance(String className){
		BaseModel instance= null;
		try {
			Class<?> clazz = Class.forName(className);
			// Needs a fully qualified class name and a public no-arg constructor; on any failure
			// it prints the trace and returns null.
			instance = (BaseModel) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return instance;
	}
	
}
