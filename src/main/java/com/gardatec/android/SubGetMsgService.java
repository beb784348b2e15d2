/*
 * Adds nothing to GetMsgService; the constructor only calls super.
 */
package com.gardatec.android;

public class SubGetMsgService extends GetMsgService {
	public SubGetMsgService(){
		super();
	}
}
