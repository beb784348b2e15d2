/*
 * Part of the stand-in back end (see StandInServer): log in, the login verify code, account
 * activation and the version check.
 *
 * Rules of this stand-in (a real back end keeps them per account; here the account's name
 * decides, so that each branch can be reached from the login screen):
 * - Any login password opens the account (passwd_type=1). A remembered login (passwd_type=2)
 *   must carry the account's de_passwd token, which every successful login answers with.
 *   Both are read from PassWdEncUtil's stand-in encryption (AES, see its file).
 * - A numeric account that is not a mobile number signs in through the sign-in SDK first and
 *   must send its ticket as skey.
 * - An account whose name starts with "verify" (e.g. verify@example.com) is asked for a verify
 *   code at each password login: needvery_code=1, a sid, and verifycode_url, whose ".gif"
 *   (cl_verifycode.cgi) shows the code. THE CODE IS THE LAST FOUR DIGITS OF THE SID. The app
 *   answers with login_type=2, sid and verify_code; a wrong code gives needvery_code=2 and a
 *   new sid, an unknown sid retcode 23500524 (sign in again).
 * - An account whose name starts with "second" is then asked for its second password
 *   (secloin_flag=1); the app sends it with login_type=1. Any second password is taken.
 * - An account whose name starts with "new" is not activated (is_cftreguser "0"; "2" when it
 *   starts with "newsms": activation with an SMS code) until cl_register_qq.cgi activates it.
 *   cl_register_verify.cgi "sends" the SMS code: THE LAST SIX DIGITS OF THE ACCOUNT'S MOBILE.
 */
package com.gardatec.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class LoginScripts {

    /** A login that waits for its verify code or second password, by account. */
    private static final class Pending {
        String sid;
        boolean secondDone;
    }

    private static final Map<String, Pending> PENDING = new HashMap<>();
    private static final Set<String> ACTIVATED = new HashSet<>();
    private static final Random RANDOM = new Random();

    public static void register() {
        Scripts.add("wal_login.cgi", LoginScripts::login);
        Scripts.add("cl_verifycode.cgi", LoginScripts::verifyImage);
        Scripts.add("cl_register_verify.cgi", LoginScripts::registerVerify);
        Scripts.add("cl_register_qq.cgi", LoginScripts::registerQq);
        Scripts.add("cl_version_check.cgi", MainScripts::versionCheck);
    }

    /** wal_login.cgi: JSON with the Cl_Login fields (rules above). */
    static synchronized Object login(Request request) throws Exception {
        String uin = request.need("uin");
        String type = request.get("login_type", "0");
        Accounts.Account account = Accounts.open(uin);
        Pending pending = PENDING.get(uin);
        if ("2".equals(type)) {
            if (pending == null || !request.need("sid").equals(pending.sid)) {
                return refusal("23500524", "The verify code has expired. Please sign in again.");
            }
            if (!pending.sid.substring(4).equals(request.need("verify_code"))) {
                return askCode(account, pending, "2");
            }
        } else {
            String passwd = plain(request.need("passwd"));
            if (passwd == null) {
                return refusal("66100001", "The password could not be read.");
            }
            if ("2".equals(request.get("passwd_type")) && !passwd.equals(account.dePasswd)) {
                return refusal("23500100", "Your saved password is no longer valid. Please enter your password.");
            }
            if (uin.matches("\\d+") && !uin.matches("1\\d{10}")) {
                request.need("skey");
            }
            if ("1".equals(type)) {
                if (pending == null) {
                    return refusal("23500524", "Please sign in again.");
                }
                pending.secondDone = true;
            } else {
                pending = new Pending();
                PENDING.put(uin, pending);
                if (uin.startsWith("verify")) {
                    return askCode(account, pending, "1");
                }
            }
        }
        if (uin.startsWith("second") && !pending.secondDone) {
            return base(account).put("secloin_flag", "1").put("sid", pending.sid).toString();
        }
        PENDING.remove(uin);
        account.skey = "@" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        JSONObject json = base(account);
        json.put("skey", account.skey).put("trans_seq", "1").put("cftuid", account.cftuid);
        json.put("balance", String.valueOf(account.balance)).put("lm_time", Accounts.now());
        json.put("mobileno", account.mobile).put("purchaser_true_name", account.trueName).put("cre_id", account.creId);
        json.put("is_certuser", account.certUser ? "1" : "0").put("is_cftreguser", activation(uin)).put("cert_list", String.join("-", account.certIds));
        json.put("client_id", "1").put("client_ip", "127.0.0.1").put("deskey", account.desKey);
        json.put("timestamp", request.get("timestamp", ""));
        return json.toString();
    }

    /** The fields of every login answer: retcode 0, nothing asked, the remembered-login token. */
    private static JSONObject base(Accounts.Account account) throws Exception {
        return new JSONObject().put("retcode", "0").put("retmsg", "").put("de_passwd", account.dePasswd)
                .put("needvery_code", "0").put("secloin_flag", "0").put("up_flag", "0");
    }

    private static String refusal(String retcode, String retmsg) throws Exception {
        return new JSONObject().put("retcode", retcode).put("retmsg", retmsg).toString();
    }

    /** A new sid (its last four digits are the code) and where its image is. */
    private static String askCode(Accounts.Account account, Pending pending, String needCode) throws Exception {
        pending.sid = String.valueOf(10000000 + RANDOM.nextInt(90000000));
        return base(account).put("needvery_code", needCode).put("sid", pending.sid)
                .put("verifycode_url", "https://cl.wallet.example/cgi-bin/clientv1.0/cl_verifycode.cgi?sid=" + pending.sid)
                .toString();
    }

    private static String activation(String uin) {
        if (!uin.startsWith("new") || ACTIVATED.contains(uin)) {
            return "1";
        }
        return uin.startsWith("newsms") ? "2" : "0";
    }

    /** The password inside PassWdEncUtil's stand-in text (hex of IV + AES of "password|timestamp"), or null. */
    static String plain(String encrypted) {
        try {
            byte[] data = HexFormat.of().parseHex(encrypted);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("cftutils-standin".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(data, 0, 16));
            String text = new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
            return text.substring(0, text.lastIndexOf('|'));
        } catch (Exception e) {
            return null;
        }
    }

    /** cl_verifycode.cgi?sid=S (+ ".gif", which the app appends): the code drawn as seven-segment digits. */
    static Object verifyImage(Request request) throws Exception {
        String code = request.need("sid").replace(".gif", "");
        code = code.substring(Math.max(0, code.length() - 4));
        String[] segments = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xeeeeee));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x203060));
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            String on = c >= '0' && c <= '9' ? segments[c - '0'] : "g";
            int x = 10 + i * 22, y = 6;
            // a top, b top right, c bottom right, d bottom, e bottom left, f top left, g middle
            if (on.indexOf('a') >= 0) g.fillRect(x, y, 14, 3);
            if (on.indexOf('b') >= 0) g.fillRect(x + 11, y, 3, 14);
            if (on.indexOf('c') >= 0) g.fillRect(x + 11, y + 13, 3, 14);
            if (on.indexOf('d') >= 0) g.fillRect(x, y + 24, 14, 3);
            if (on.indexOf('e') >= 0) g.fillRect(x, y + 13, 3, 14);
            if (on.indexOf('f') >= 0) g.fillRect(x, y, 3, 14);
            if (on.indexOf('g') >= 0) g.fillRect(x, y + 12, 14, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    /** cl_register_verify.cgi: "sends" the activation SMS code to the account's mobile. */
    static Object registerVerify(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        return Xml.ok().toString();
    }

    /** cl_register_qq.cgi: activates the account with its pay password and details. */
    static synchronized Object registerQq(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String p = request.need("p");
        String name = request.need("name");
        String creId = request.need("cre_id");
        request.need("ans");
        if (p.length() <= 50 || plain(p.substring(50)) == null) {
            return Xml.error("66100001", "The pay password could not be read.");
        }
        String mobile = account.mobile;
        if ("2".equals(activation(account.uin)) && !Accounts.smsCode(mobile).equals(request.get("mkey"))) {
            return Xml.error("66210010", "The SMS code is wrong.");
        }
        ACTIVATED.add(account.uin);
        account.trueName = name;
        account.creId = creId;
        return Xml.ok().add("balance", account.balance).add("cftuid", account.cftuid)
                .add("lm_time", Accounts.now()).add("purchaser_true_name", account.trueName).toString();
    }
}
