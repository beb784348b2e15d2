package com.gardatec.android.models;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机充值配置（cl_mobilecharge_query_conf），按运营商名称存放
 */
public class PhoneRechargeConfList extends BaseModel{
	public Map details = new HashMap();
}
