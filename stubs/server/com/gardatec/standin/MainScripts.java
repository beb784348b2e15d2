/*
 * Part of the stand-in back end (see StandInServer): the main screen's scripts (balance, unread
 * count, app-centre list) and the app update (version check answer, the package download).
 */
package com.gardatec.standin;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Random;
import java.util.function.ToIntFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MainScripts {

    /** The unread count that cl_msg_msgnewnum.cgi answers: the account's message box. */
    public static ToIntFunction<Accounts.Account> unreadCount = account -> MessageScripts.unread(account.uin);

    /** The app-centre list of this back end: appid, name, url (null for a built-in screen). */
    static final String[][] APPS = {
        {"CREDITCARD", "Card repayment", null},
        {"MOBILECHARGE", "Phone top-up", null},
        {"LOTTERY", "Lottery", null},
        {"LIFEPAY", "Utility bills", null},
        {"CHARGECARD", "Top-up cards", null},
        {"BANKRECHARGE", "Bank recharge", null},
        {"REDPACKET", "Red packets", null},
        {"POSTMONEY", "Remittance", null},
        {"QQSERVICE", "Messenger services", null},
        {"QBQD", "Buy coins", null},
        {"SUNCARDQUERY", "Prepaid cards", null},
        {"SUNCARDCITY", "Card outlets", null},
        {"LESHUA", "Card reader", null},
        {"RECOMMEND", "Recommended", null},
        {"COUPONS", "Coupons", HelpScripts.WEB_APP},
        {"HELPCENTER", "Help", "https://payment.example/cgi-bin/clappv1.0/cl_help.cgi?chv=2&req_type=1"},
    };

    /** Where the update package is fetched from (the last path part names its script). */
    static final String PACKAGE_URL = "http://static.example/android/wallet.apk";

    public static void register() {
        Scripts.add("cl_query_account.cgi", MainScripts::queryAccount);
        Scripts.add("cl_msg_msgnewnum.cgi", MainScripts::newMessageCount);
        Scripts.add("cl_lifeapp_applist.cgi", MainScripts::appList);
        Scripts.add("wallet.apk", request -> apk(published()));
    }

    /** cl_query_account.cgi: the logged-in account's balance and frozen amount (fen). */
    static Object queryAccount(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        return Xml.ok().add("balance", account.balance).add("freeze", account.freeze)
                .add("lm_time", Accounts.now()).toString();
    }

    /** cl_msg_msgnewnum.cgi: the account's unread message count. */
    static Object newMessageCount(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        return Xml.ok().add("number", unreadCount.applyAsInt(account)).toString();
    }

    /**
     * cl_lifeapp_applist.cgi: back_type 1 is the app-centre list of this client; there is no
     * other list, so another type answers no records.
     */
    static Object appList(Request request) {
        String type = request.need("back_type");
        Xml xml = Xml.ok();
        if ("1".equals(type)) {
            for (int i = 0; i < APPS.length; i++) {
                String url = APPS[i][2] == null ? null : URLEncoder.encode(APPS[i][2], StandardCharsets.UTF_8);
                xml.item("record", "type", type, "appid", APPS[i][0], "name", APPS[i][1], "isshow", "1",
                        "imageid", APPS[i][0].toLowerCase(), "index", i + 1, "url", url);
            }
        }
        return xml.toString();
    }

    /**
     * cl_version_check.cgi (registered by LoginScripts): the published release is a setting of
     * this stand-in, system property standin.version (the app's own 40 by default). A request
     * with an older version gets up_flag 2 (recommended update), or 1 (forced) when it is older
     * than standin.minversion; the same version or newer gets 0.
     */
    static Object versionCheck(Request request) throws Exception {
        int version = Integer.parseInt(request.need("version"));
        int published = published();
        String flag = version >= published ? "0" : version < Integer.getInteger("standin.minversion", 0) ? "1" : "2";
        return Xml.ok().add("up_flag", flag).add("cur_version", published)
                .add("pub_version", published / 10 + "." + published % 10).add("cur_url", PACKAGE_URL)
                .add("cur_sign", HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(apk(published))))
                .add("version_desc", "Faster start and a clearer app centre.").toString();
    }

    static int published() {
        return Integer.getInteger("standin.version", 40);
    }

    /** The update package of a version: a zip that is the same for the same version. */
    static byte[] apk(int version) throws Exception {
        byte[] content = new byte[64 * 1024];
        new Random(version).nextBytes(content);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
