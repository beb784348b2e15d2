/*
 * Holds the version answer as plain strings, so callers must compare up_flag and the version
 * numbers as text or parse them.
 */
package com.gardatec.android.models;

/**
 * 版本检查（cl_version_check）
 */
public class Cl_Version_Check extends BaseModel{
	public String up_flag; //0:不需要更新; 1:强制更新; 2:推荐更新; 3:可选更新
	public String cur_url; //安装包下载地址
	public String cur_sign; //安装包MD5
	public String pub_version; //最新版本号
	public String version_desc; //版本说明
	public String cur_version; //当前版本号
}
