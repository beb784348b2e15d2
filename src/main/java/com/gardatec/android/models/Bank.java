/*
 * A bank card entry whose String fields BaseModel.set fills by name. The flag fields hold the 0/1
 * codes listed in the class comment as text, and the class is Serializable.
 */
package com.gardatec.android.models;

import java.io.Serializable;

/**
 * must_bind、use、needcvc: 0-否 1-是
 * type: 0-借记卡  1-信用卡
 *
 */
public class Bank extends BaseModel implements Serializable{
	public String card_tail;
	public String bind_serialno;
	public String name;
	public String must_bind;
	public String use;
	public String type;
	public String needcvc;
	public String charge_daylimit;
	public String charge_oncelimit;
	public String pay_daylimit;
	public String pay_oncelimit;
	public String imageid;
	public String code ;
	public String charge_fee;
	public String show_cent_tips;
	
}
