package com.gardatec.android.models;

/**
 * 开通帐户短信验证码（cl_register_verify）：只有retcode/retmsg
 */
public class Cl_Register_Verify extends BaseModel{
}
