/*
 * Plain Serializable holder for one message, so a whole record can travel as a serialized value.
 */
package com.gardatec.android.models;

import java.io.Serializable;

/**
 * One message of Cl_Msg_Getmsg (tag record). state "1" is unread, "2" read. isToDelete is set
 * locally by MessageCenterDeleteActivity, not by the server.
 */
public class MessageRecord extends BaseModel implements Serializable {
	public String msg_id;
	public String title;
	public String msg_desc;
	public String msg_url;
	/**
	 * "1" opens msg_url in the browser, anything else in MoreWebAppActivity.
	 */
	public String msg_type;
	public String state;
	public String create_time;

	/**
	 * Starts false for every parsed record and stays false until the delete screen marks it.
	 */
	public boolean isToDelete;
}
