/*
 * Part of the stand-in back end (see StandInServer): log in and the version check.
 */
package com.gardatec.standin;

import java.util.UUID;

import org.json.JSONObject;

public final class LoginScripts {

    public static void register() {
        Scripts.add("wal_login.cgi", LoginScripts::login);
        Scripts.add("cl_version_check.cgi", MainScripts::versionCheck);
    }

    /** wal_login.cgi: JSON with the Cl_Login fields; any password opens the account. */
    static Object login(Request request) throws Exception {
        String uin = request.need("uin");
        request.need("passwd");
        Accounts.Account account = Accounts.open(uin);
        account.skey = "@" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        JSONObject json = new JSONObject();
        json.put("retcode", "0").put("retmsg", "");
        json.put("skey", account.skey).put("trans_seq", "1").put("cftuid", account.cftuid);
        json.put("balance", String.valueOf(account.balance)).put("lm_time", Accounts.now());
        json.put("mobileno", account.mobile).put("purchaser_true_name", account.trueName).put("cre_id", account.creId);
        json.put("is_certuser", "0").put("is_cftreguser", "1").put("cert_list", "");
        json.put("client_id", "1").put("client_ip", "127.0.0.1").put("deskey", account.skey);
        json.put("de_passwd", account.dePasswd).put("timestamp", request.get("timestamp", ""));
        json.put("needvery_code", "0").put("secloin_flag", "0").put("up_flag", "0");
        return json.toString();
    }
}
