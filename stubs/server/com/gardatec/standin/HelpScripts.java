/*
 * Part of the stand-in back end (see StandInServer): the help pages, feedback, the recommended
 * apps, the agreement pages and a small web app that uses the app's tenpayapi:// links.
 * Pages are XHTML, which the server sends as XML and a WebView shows as a page.
 */
package com.gardatec.standin;

import java.util.ArrayList;
import java.util.List;

public final class HelpScripts {

    /** The web app's page; an app-centre tile (MainScripts.APPS) opens it. */
    static final String WEB_APP = "http://cl.wallet.example/clientv1.0/xhtml/webapp.xhtml";

    /** Feedback that cl_symbian_support.cgi has received: uin, desc, tel, email. */
    public static final List<String[]> FEEDBACK = new ArrayList<>();

    /** Agreement pages by file name: title, body. */
    private static final String[][] AGREEMENTS = {
        {"agreement.xhtml", "User agreement", "By using the wallet you agree to keep your password secret and to pay only for what you buy."},
        {"fastpay_protocol.xhtml", "Quick-pay agreement", "Quick pay charges the bound bank card after you confirm each payment with your password."},
        {"ydt_agreement.xhtml", "Card binding agreement", "Binding a bank card lets the wallet recharge from it after an SMS code check."},
        {"credit_rpm.xhtml", "Credit card repayment terms", "Repayments reach the card issuer within two working days; the wallet charges no fee."},
    };

    public static void register() {
        Scripts.add("cl_help.cgi", HelpScripts::help);
        Scripts.add("cl_symbian_support.cgi", HelpScripts::feedback);
        Scripts.add("cl_recommend.cgi", request -> Xml.ok()
                .add("products_imageid", "10018|20001|20002")
                .add("products_name", "Wallet mobile site|Movie tickets|Train tickets")
                .add("products_url", "http://cl.wallet.example/wap/index.html|http://cl.wallet.example/wap/movie.html"
                        + "|http://cl.wallet.example/wap/train.html?from=app")
                .toString());
        for (String[] page : AGREEMENTS) {
            Scripts.add(page[0], request -> page(page[1], "<p>" + page[2] + "</p>"));
        }
        Scripts.add("webapp.xhtml", HelpScripts::webApp);
        Scripts.add("coupon.wav", request -> wav(8000));
    }

    /** A sound for the web app: 8-bit mono silence, one second at 8 kHz. */
    static byte[] wav(int samples) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    static String page(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** cl_help.cgi: req_type=1 the topic list; a topic= parameter one topic's answer. */
    static Object help(Request request) {
        request.need("req_type");
        String topic = request.get("topic", "");
        switch (topic) {
            case "pay":
                return page("Paying", "<p>Choose balance, quick pay or online banking in the pay center and confirm with your password.</p>");
            case "password":
                return page("Forgotten password", "<p>Use \"Find password\" on the login screen; a code is sent to your phone.</p>"
                        + "<p><a href=\"#\" onclick=\"var n = prompt('Your phone number', ''); if (n) alert('A code will be sent to ' + n); return false;\">Send me a code</a></p>");
            default:
                return page("Help", "<ul>"
                        + "<li><a href=\"cl_help.cgi?chv=2&amp;req_type=2&amp;topic=pay\">Paying</a></li>"
                        + "<li><a href=\"cl_help.cgi?chv=2&amp;req_type=2&amp;topic=password\">Forgotten password</a></li>"
                        + "</ul><p><a href=\"#\" onclick=\"if (confirm('Call customer service?')) alert('Call 400-000-0000'); return false;\">Customer service</a></p>");
        }
    }

    /** cl_symbian_support.cgi: keeps the feedback; the text and the sender are needed. */
    static Object feedback(Request request) {
        String[] entry = {request.need("uin"), request.need("desc"), request.get("tel", ""), request.get("email", "")};
        synchronized (FEEDBACK) {
            FEEDBACK.add(entry);
        }
        return Xml.ok().toString();
    }

    /**
     * webapp.xhtml: a coupon page. Its links are the app's own scheme, tenpayapi://tenpay/ with
     * gotoPay (token_id), gotoActivity (mAppId or packageName/acitityName, params, type) and
     * checkSession; the app calls javascript:onShake() when the phone is shaken. The account is
     * the session's, or the login's skey that the app adds to the page's URL; each showing of the
     * page makes that account a coupon order, a third party's order whose pay answer sends the app
     * back to this page.
     */
    static Object webApp(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            account = Accounts.bySkey(request.get("skey"));
        }
        String buy = account == null ? "Log in to the wallet to buy coupons."
                : "<a href=\"tenpayapi://tenpay/gotoPay?token_id=" + Orders.create(account, 1000, "Coupon pack 10.00",
                        WEB_APP + "?skey=" + account.skey) + "\">Buy a 10.00 coupon pack</a>";
        return page("Coupons", "<script type=\"text/javascript\">function onShake() {"
                + " document.getElementById('prize').innerHTML = 'You won a 5.00 coupon!'; }</script>"
                + "<p id=\"prize\">Shake your phone to win a coupon.</p>"
                + "<p>" + buy + "</p>"
                + "<p><a href=\"tenpayapi://tenpay/gotoActivity?packageName=com.gardatec.android&amp;acitityName=RecommendActivity&amp;type=0\">More apps</a></p>"
                + "<p><a href=\"tenpayapi://tenpay/checkSession\">Refresh my account</a></p>");
    }
}
