/*
 * Part of the stand-in back end (see StandInServer): recharging with a bank card through the card
 * reader, another maker's app that the wallet starts by intent.
 *   cl_leshua_bankquery.cgi     the banks whose cards the reader takes, as the text the recharge
 *                               screen shows (support_info), and the reader's help page.
 *   swiped(uin, fen)            what the reader maker's back end tells this one after a card has
 *                               been swiped for a wallet account: the charge under the reader's
 *                               transaction id (the reader app hands that id back to the wallet).
 *   cl_leshua_querystatus.cgi   the status of that transaction; once it is charged the amount is
 *                               credited to the account (once) and the new balance answered.
 *   leshua.apk                  the reader app's package, downloaded from www.yeahka.com.
 */
package com.gardatec.standin;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LeshuaScripts {

    /** Banks whose cards the reader takes. */
    private static final String[] BANKS = {
        "ICBC", "China Construction Bank", "Agricultural Bank of China", "Bank of China", "China Merchants Bank",
    };

    /** A swipe that the reader's back end reported. */
    private static final class Swipe {
        String uin;
        long amount;
        boolean credited;
    }

    private static final Map<String, Swipe> SWIPES = new HashMap<>();
    private static long nextId = 1;

    public static void register() {
        Scripts.add("cl_leshua_bankquery.cgi", request -> Xml.ok()
                .add("support_info", "Cards of these banks can be used: " + String.join(", ", BANKS) + ".")
                .add("help_url", "http://www.yeahka.com/help/leshua.html").toString());
        Scripts.add("cl_leshua_querystatus.cgi", LeshuaScripts::queryStatus);
        Scripts.add("leshua.apk", request -> apk());
    }

    /** The reader's back end reports a swipe of fen for the account; answers its transaction id. */
    public static synchronized String swiped(String uin, long fen) {
        Swipe swipe = new Swipe();
        swipe.uin = uin;
        swipe.amount = fen;
        String id = "LS" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                + String.format("%08d", nextId++);
        SWIPES.put(id, swipe);
        return id;
    }

    /** cl_leshua_querystatus.cgi: a charged swipe credits the balance once; answers the balance. */
    static synchronized Object queryStatus(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Swipe swipe = SWIPES.get(request.need("transaction_id"));
        if (swipe == null || !swipe.uin.equals(account.uin)) {
            return Xml.error("66210020", "This card-reader recharge does not exist.");
        }
        if (!swipe.credited) {
            swipe.credited = true;
            account.balance += swipe.amount;
            AccountScripts.record(account, AccountScripts.RECHARGE, swipe.amount, null, null, "Recharge by card reader");
        }
        return Xml.ok().add("charge_status", "1").add("balance", account.balance)
                .add("lm_time", Accounts.now()).toString();
    }

    /** A small package: a zip with one entry. */
    private static byte[] apk() throws Exception {
        // Unlike a real Android package, this zip has no signature, no classes.dex and no compiled
        // binary-XML manifest; its AndroidManifest.xml is plain text, so the device's package
        // installer will not install it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("card reader".getBytes("UTF-8"));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
