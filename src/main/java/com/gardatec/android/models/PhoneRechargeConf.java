/*
 * Plain holder for one operator's name and contact details, read from its public fields.
 */
package com.gardatec.android.models;

/**
 * 手机充值运营商配置（cl_mobilecharge_query_conf 的一项）：客服联系方式
 */
public class PhoneRechargeConf extends BaseModel {
	public String spname;//运营商标识，PhoneRechargeHis.spname 以此查找
	public String name;//运营商名称
	public String phone;//客服电话
	public String qq;//客服QQ
	public String servicetime;//服务时间
}
