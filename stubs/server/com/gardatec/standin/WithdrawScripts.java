/*
 * Part of the stand-in back end (see StandInServer): withdrawing balance to a bound bank card.
 *
 * Every account has two bound cards: an ICBC card (type 0, a normal withdrawal that arrives in
 * 1-2 working days, up to DAY_LIMIT a day) and the China Merchants Bank debit card that the pay
 * center also knows (type 1, instant "quick draw", up to QUICK_LIMIT at a time). bank_id is the
 * card's last four digits, as the app shows it.
 *
 * Scripts:
 * - cl_query_getcash.cgi: the cards, balance, freeze, and can_fetch (what may still go out today).
 * - cl_request_getcash.cgi (g_uin, total_fee, bank_type, bank_id): checks card, amount and, for an
 *   account under certificate protection, the signature fields; answers a sp_billno.
 * - cl_confirm_getcash.cgi (sp_billno, pay_passwd, ...): checks the payment password, moves the
 *   money and notes it in the statement (AccountScripts.record, WITHDRAW).
 * - cl_quickdraw.cgi (bank_type, p, amount): the same in one step to the quick-draw card.
 * - cl_draw_record.cgi (s_time, e_time, page, limit): the statement's withdrawals of the period,
 *   newest first, a page at a time.
 */
package com.gardatec.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WithdrawScripts {

    /** A normal withdrawal may take out at most this much a day (fen). */
    static final long DAY_LIMIT = 5000000;
    /** A quick draw may take out at most this much at a time (fen). */
    static final long QUICK_LIMIT = 500000;

    /** A bound card: name, bank_type, last four digits, type (0 normal, 1 quick draw). */
    static final String[][] CARDS = {
        {"ICBC", "1002", "6789", "0"},
        {"China Merchants Bank", "1001", "1234", "1"},
    };

    /** A requested, not yet confirmed withdrawal. */
    static final class Pending {
        final String uin;
        final long fee;
        final String[] card;

        Pending(String uin, long fee, String[] card) {
            this.uin = uin;
            this.fee = fee;
            this.card = card;
        }
    }

    private static final Map<String, Pending> PENDING = new HashMap<>();
    /** The card of each withdrawal in the statement, by its listid (older ones went to CARDS[0]). */
    private static final Map<String, String[]> DRAW_CARDS = new HashMap<>();
    private static long nextBill = 1;

    public static void register() {
        Scripts.add("cl_query_getcash.cgi", WithdrawScripts::query);
        Scripts.add("cl_request_getcash.cgi", WithdrawScripts::request);
        Scripts.add("cl_confirm_getcash.cgi", WithdrawScripts::confirm);
        Scripts.add("cl_quickdraw.cgi", WithdrawScripts::quickDraw);
        Scripts.add("cl_draw_record.cgi", WithdrawScripts::records);
    }

    static String[] card(String bankType, String bankId, String type) {
        for (String[] c : CARDS) {
            if (c[1].equals(bankType) && (bankId == null || c[2].equals(bankId)) && c[3].equals(type)) {
                return c;
            }
        }
        return null;
    }

    /** The account's withdrawals in the statement, newest first. */
    static List<AccountScripts.Entry> draws(Accounts.Account account) {
        List<AccountScripts.Entry> found = new ArrayList<>();
        for (AccountScripts.Entry e : AccountScripts.ledger(account)) {
            if (AccountScripts.WITHDRAW.equals(e.subject)) {
                found.add(0, e);
            }
        }
        return found;
    }

    /** What may still be withdrawn today: the free balance, at most what is left of DAY_LIMIT. */
    static long canFetch(Accounts.Account account) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long today = 0;
        for (AccountScripts.Entry e : draws(account)) {
            if (!e.time.before(midnight.getTime())) {
                today -= e.amount;
            }
        }
        return Math.max(0, Math.min(account.balance - account.freeze, DAY_LIMIT - today));
    }


    /** A certificate-protected account signs its requests: cn must be one of its certificates. */
    static String signatureError(Accounts.Account account, Request request) {
        if (account.certUser && (request.get("sign_dest") == null || !account.certIds.contains(request.get("cn")))) {
            return Xml.error("66220010", "Withdrawals from this account need a payment certificate.");
        }
        return null;
    }

    /** Moves the money out, notes it in the statement and answers Confirm_Transfer_Result. */
    static String pay(Accounts.Account account, long fee, String[] card, String spBillno) {
        account.balance -= fee;
        AccountScripts.record(account, AccountScripts.WITHDRAW, -fee, null, null,
                "Withdrawal to " + card[0] + " card ending " + card[2]);
        List<AccountScripts.Entry> ledger = AccountScripts.ledger(account);
        String listid = ledger.get(ledger.size() - 1).listid;
        DRAW_CARDS.put(listid, card);
        return Xml.ok().add("balance", account.balance).add("cft_billno", listid).add("lm_time", Accounts.now())
                .add("sp_billno", spBillno).toString();
    }

    /** cl_query_getcash.cgi */
    static Object query(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Xml xml = Xml.ok().add("can_fetch", canFetch(account)).add("balance", account.balance)
                .add("freeze", account.freeze);
        for (String[] c : CARDS) {
            xml.item("bank", "bank_id", c[2], "bank_name", c[0], "bank_type", c[1], "user_true_name",
                    account.trueName, "limit", "1".equals(c[3]) ? QUICK_LIMIT : null, "type", c[3],
                    "fetch_days", "0".equals(c[3]) ? "1-2" : null);
        }
        return xml.toString();
    }

    /** cl_request_getcash.cgi */
    static synchronized Object request(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String[] card = card(request.need("bank_type"), request.need("bank_id"), "0");
        long fee = Long.parseLong(request.need("total_fee"));
        if (card == null) {
            return Xml.error("66220001", "This bank card is not bound to your account.");
        }
        if (fee <= 0 || fee > account.balance - account.freeze) {
            return Xml.error("66220002", "Your balance is not enough.");
        }
        if (fee > canFetch(account)) {
            return Xml.error("66220003", "The amount is over today's withdrawal limit.");
        }
        String error = signatureError(account, request);
        if (error != null) {
            return error;
        }
        String spBillno = "GC" + System.currentTimeMillis() + (nextBill++);
        PENDING.put(spBillno, new Pending(account.uin, fee, card));
        return Xml.ok().add("sp_billno", spBillno).toString();
    }

    /** cl_confirm_getcash.cgi */
    static synchronized Object confirm(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String spBillno = request.need("sp_billno");
        Pending pending = PENDING.get(spBillno);
        if (pending == null || !pending.uin.equals(account.uin)
                || pending.fee != Long.parseLong(request.need("total_fee"))) {
            return Xml.error("66220004", "This withdrawal was not requested.");
        }
        String error = signatureError(account, request);
        if (error != null) {
            return error;
        }
        if (!Orders.payPasswdOk(request.need("pay_passwd"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (pending.fee > account.balance - account.freeze) {
            return Xml.error("66220002", "Your balance is not enough.");
        }
        PENDING.remove(spBillno);
        return pay(account, pending.fee, pending.card, spBillno);
    }

    /** cl_quickdraw.cgi */
    static synchronized Object quickDraw(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String[] card = card(request.need("bank_type"), null, "1");
        long fee = Long.parseLong(request.need("amount"));
        if (card == null) {
            return Xml.error("66220005", "This card cannot take instant withdrawals.");
        }
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (fee <= 0 || fee > account.balance - account.freeze) {
            return Xml.error("66220002", "Your balance is not enough.");
        }
        if (fee > QUICK_LIMIT) {
            return Xml.error("66220006", "The amount is over this card's instant withdrawal limit.");
        }
        return pay(account, fee, card, "QD" + System.currentTimeMillis() + (nextBill++));
    }

    static Date time(String text, Date fallback) {
        try {
            return text == null ? fallback : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** cl_draw_record.cgi */
    static synchronized Object records(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Date from = time(request.get("s_time"), new Date(0));
        // times go to the second: e_time holds the whole of its last second
        Date to = new Date(time(request.get("e_time"), new Date()).getTime() + 999);
        List<AccountScripts.Entry> found = new ArrayList<>();
        for (AccountScripts.Entry e : draws(account)) {
            if (!e.time.before(from) && !e.time.after(to)) {
                found.add(e);
            }
        }
        int limit = Integer.parseInt(request.get("limit", "5"));
        int page = Integer.parseInt(request.get("page", "0"));
        Xml xml = Xml.ok().add("page", page).add("total_number", found.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) {
            AccountScripts.Entry e = found.get(i);
            String[] card = DRAW_CARDS.getOrDefault(e.listid, CARDS[0]);
            // a normal withdrawal is with the bank for two days; a quick draw arrives at once
            boolean arrived = "1".equals(card[3]) || e.time.getTime() < System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
            xml.item("record", "trans_id", e.listid, "draw_req_time", format.format(e.time), "total_fee", -e.amount,
                    "bank_type", card[1], "state", arrived ? "2" : "1", "draw_type", card[3], "tail_bank_id", card[2],
                    "draw_result", arrived ? "Arrived" : "Bank processing", "bank_name", card[0]);
        }
        return xml.toString();
    }
}
