/*
 * Holds only the trans_id of one recipient's red packet item.
 */
package com.gardatec.android.models;

/**
 * 红包明细：cl_hb_request / cl_hb_confirm 应答中的一个 item（每个收红包人一条）
 */
public class RedPacketDetail extends BaseModel {
	public String trans_id;//红包交易单号，确认时回传
}
