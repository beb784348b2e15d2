/*
 * Plain holder of the lottery user's real name, ID number, phone and nickname, read straight from
 * its public fields.
 */
package com.gardatec.android.models;

/**
 * 彩票用户信息（cl_caipiao_query_user_info, cl_caipiao_user_info）。retcode 66221184：未注册彩票用户
 */
public class LotteryUserInfo extends BaseModel{
	public String true_name; //真实姓名
	public String cre_id; //身份证号
	public String phone; //手机号
	public String nickName; //昵称
}
