/*
 * Part of the stand-in back end (see StandInServer): the wallet accounts it knows, kept in
 * memory. An account is opened at its first login; its balance is what the scripts pay from
 * and into (in fen).
 */
package com.gardatec.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Accounts {

    /** The balance that a new account starts with: 1,000.00 yuan. */
    public static final long OPENING_BALANCE = 100000;

    public static final class Account {
        public final String uin;
        public long balance = OPENING_BALANCE;
        public long freeze = 0;
        public String skey;
        public String trueName;
        public String creId = "110101199001011234";
        public String mobile = "13800138000";
        public final String cftuid;
        /** The token that "remember password" keeps (wal_login passwd_type=2). */
        public final String dePasswd;
        /** Payment certificates (SecurityScripts): protection on (wal_login is_certuser), the ids
         *  issued (cert_list), and the key that guards them on the phone (deskey, kept stable).
         *  Protection is on for accounts whose name starts with "cert", and once one is issued. */
        /** Payments need a certificate: accounts whose name starts with "cert", or after one is issued. */
        public boolean certUser;
        public final java.util.List<String> certIds = new java.util.ArrayList<>();
        public final String desKey = UUID.randomUUID().toString().replace("-", "");

        Account(String uin) {
            this.uin = uin;
            this.certUser = uin.startsWith("cert");
            this.trueName = NAMES.getOrDefault(uin, "ZhangSan");
            this.cftuid = String.valueOf(Math.abs((long) uin.hashCode()) + 1000000000L);
            this.dePasswd = (UUID.randomUUID().toString() + UUID.randomUUID() + UUID.randomUUID()).replace("-", "");
        }
    }

    /** The real names (without spaces, as the app checks them) of the accounts that the seeded statements name. */
    private static final Map<String, String> NAMES = Map.of("13900139000", "LiSi", "13700137000", "WangWu", "13600136000", "ZhaoLiu");

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();

    /** The account of this uin, opened if new. */
    public static synchronized Account open(String uin) {
        return ACCOUNTS.computeIfAbsent(uin, Account::new);
    }

    /**
     * The logged-in account of a request: the session cookie's uin, with the skey that its login
     * gave. Null when there is no valid session (the scripts answer 66100002 then).
     */
    public static synchronized Account session(Request request) {
        Account account = ACCOUNTS.get(request.cookies.get("uin"));
        if (account == null || account.skey == null || !account.skey.equals(request.cookies.get("skey"))) {
            return null;
        }
        return account;
    }

    /** The account whose login gave this skey (a web app's page has it in its URL), or null. */
    public static synchronized Account bySkey(String skey) {
        for (Account account : ACCOUNTS.values()) {
            if (account.skey != null && account.skey.equals(skey)) {
                return account;
            }
        }
        return null;
    }

    /** The SMS code that "goes" to a phone: its last six digits (null when it has fewer). */
    public static String smsCode(String phone) {
        return phone == null || phone.length() < 6 ? null : phone.substring(phone.length() - 6);
    }

    /** The answer for a request without a valid session: the app asks to log in again. */
    public static String noSession() {
        return Xml.error("66100002", "Your login has expired. Please log in again.");
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
