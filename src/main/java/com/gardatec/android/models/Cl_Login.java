/*
 * Holds a login response, filled either field by field through BaseModel.set after the no-arg
 * constructor, or in one pass from a JSONObject. Helpers then read the dash-separated certificate
 * list and the numeric transaction sequence. Another helper returns a per-interface config version
 * parsed from interf_cache_ver, falling back to conf_ver. The JSON constructor never touches
 * currentCertID, confMap or from.
 */
package com.gardatec.android.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * implement Model Cl_Login
 * 
 * 
 */
public class Cl_Login extends BaseModel implements Serializable {
	/**
	 * 可用余额
	 */
	public String balance;
	
	/**
	 * 证书列表字符串
	 */
	public String cert_list;
	
	/**
	 * 用户id 
	 */
	public String cftuid;
	
	public String client_id;
	public String client_ip;
	
	public String cre_id;
	public String de_passwd;
	
	/**
	 * 解密KEY：token
	 */
	public String deskey;
	public String is_certuser;
	public String is_cftreguser;
	public String lm_time;
	public String mobileno;
	public String needvery_code;
	public String purchaser_true_name;
	public String secloin_flag;
	public String skey;
	public String timestamp;
	public String trans_seq;
	public String up_flag;
	public String cur_url;
	public String cur_sign;
	public String pub_version;
	public String version_desc;
	public String cur_version;
	public String wap_flag;
	public String sid;
	
	//校验码图片url
	public String verifycode_url;
	
	public String lifeapp_flag;
	
	
	
	/**
	 * 接口名/版本号列表，以|分隔
	 */
	public String interf_cache_ver;
	
	/**
	 * 未提供interf_cache_ver时使用的版本号
	 */
	public String conf_ver;
	
	/**
	 * 接口名 -> 版本号
	 */
	public Map confMap;
	
	public String currentCertID;
	
	/**
	 * This field is an int, so BaseModel.set cannot assign it: the String value makes field.set
	 * throw, and the key is ignored.
	 */
	public int from ;
	
	public Cl_Login(){
		
	}

	/**
	 * Copies each key that is present and not JSON null as a string; absent keys leave their field
	 * null. A JSONException is printed, and the fields copied so far are kept.
	 */
	public Cl_Login(JSONObject data) {
		try{
			if(!data.isNull("retcode")){
				retcode = data.getString("retcode");
			}
			if(!data.isNull("retmsg")){
				retmsg = data.getString("retmsg");
			}
			
			if(!data.isNull("balance")){
				balance = data.getString("balance");
			}
			if(!data.isNull("cert_list")){
				cert_list = data.getString("cert_list");
			}
			if(!data.isNull("cftuid")){
				cftuid = data.getString("cftuid");
			}
			if(!data.isNull("client_id")){
				client_id = data.getString("client_id");
			}
			if(!data.isNull("client_ip")){
				client_ip = data.getString("client_ip");
			}
			if(!data.isNull("cre_id")){
				cre_id = data.getString("cre_id");
			}
			if(!data.isNull("deskey")){
				deskey = data.getString("deskey");
			}
			if(!data.isNull("is_certuser")){
				is_certuser = data.getString("is_certuser");
			}
			if(!data.isNull("is_cftreguser")){
				is_cftreguser = data.getString("is_cftreguser");
			}
			if(!data.isNull("lm_time")){
				lm_time = data.getString("lm_time");
			}
			if(!data.isNull("mobileno")){
				mobileno = data.getString("mobileno");
			}
			if(!data.isNull("needvery_code")){
				needvery_code = data.getString("needvery_code");
			}
			if(!data.isNull("purchaser_true_name")){
				purchaser_true_name = data.getString("purchaser_true_name");
			}
			if(!data.isNull("retcode")){
				retcode = data.getString("retcode");
			}
			if(!data.isNull("retmsg")){
				retmsg = data.getString("retmsg");
			}
			if(!data.isNull("secloin_flag")){
				secloin_flag = data.getString("secloin_flag");
			}
			if(!data.isNull("skey")){
				skey = data.getString("skey");
			}
			if(!data.isNull("timestamp")){
				timestamp = data.getString("timestamp");
			}
			if(!data.isNull("trans_seq")){
				trans_seq = data.getString("trans_seq");
			}
			if(!data.isNull("de_passwd")){
				de_passwd = data.getString("de_passwd");
			}
			if(!data.isNull("up_flag")){
				up_flag = data.getString("up_flag");
			}
			if(!data.isNull("cur_url")){
				cur_url = data.getString("cur_url");
			}
			if(!data.isNull("cur_sign")){
				cur_sign = data.getString("cur_sign");
			}
			if(!data.isNull("pub_version")){
				pub_version = data.getString("pub_version");
			}
			if(!data.isNull("version_desc")){
				version_desc = data.getString("version_desc");
			}
			if(!data.isNull("cur_version")){
				cur_version = data.getString("cur_version");
			}
			if(!data.isNull("wap_flag")){
				wap_flag = data.getString("wap_flag");
			}
			if(!data.isNull("sid")){
				sid = data.getString("sid");
			}
			if(!data.isNull("verifycode_url")){
				verifycode_url = data.getString("verifycode_url");
			}
			if(!data.isNull("interf_cache_ver")){
				interf_cache_ver = data.getString("interf_cache_ver");
			}
			if(!data.isNull("conf_ver")){
				conf_ver = data.getString("conf_ver");
			}
			if(!data.isNull("lifeapp_flag")){
				lifeapp_flag = data.getString("lifeapp_flag");
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

	public String[] getCertList(){
		if(cert_list != null){
			// Example: "c1-c2" gives {"c1", "c2"}. A null list gives an empty array, never null.
			return cert_list.split("-");
		}
		return new String[0];
	}
	
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	public int getTrans_seq(){
		int seq = -1;
		try{
			// A null or non-numeric trans_seq leaves the result at -1.
			seq = Integer.parseInt(trans_seq);
		}catch(NumberFormatException e){
			
		}
		return seq;
	}
	
	public String getConfVer(String key){
		String confVer;
		if(interf_cache_ver != null){
			// The map is built on the first call only, so later changes to interf_cache_ver are
			// not picked up.
			if(confMap == null){
				confMap = new HashMap();
				// The bar is escaped because split takes a regular expression.
				String[] cs = interf_cache_ver.split("\\|");
				for(int i=0;i<cs.length;i++){
					// Entries without a slash are skipped, and any text after a second slash is
					// dropped. Example: "pay/3|query/5" maps pay to 3 and query to 5.
					String[] kv = cs[i].split("/");
					if(kv.length > 1){
						confMap.put(kv[0], kv[1]);
					}
				}
			}
			// An interface missing from the map yields null, not conf_ver.
			confVer = (String) confMap.get(key);
		}else{
			// Without interf_cache_ver, every key gets the same conf_ver.
			confVer = conf_ver;
		}
		return confVer;
	}
	
}
