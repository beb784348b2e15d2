/*
 * Part of the stand-in back end (see StandInServer): the account statement.
 *
 * Each account has a ledger: one Entry per money movement, newest last. A ledger is seeded at
 * its first use with a dozen entries spread over the last three months (recharges, a withdrawal,
 * transfers and payments), so that the app's paging (5 a page) and date periods (7 days, a month,
 * three months) show; their running balance ends at the account's balance (before the movement
 * that record notes, when that is its first use).
 *
 * Other areas' scripts note their own movements with AccountScripts.record(account, subject,
 * amount, peerId, peerName, memo) AFTER moving Account.balance themselves: amount is in fen,
 * positive into the account, negative out of it; the entry keeps the balance after it.
 *
 * Scripts:
 * - cl_account_query_detail.cgi (offset, limit, startdate, enddate, bill_type 0 all / 1 income /
 *   2 pay): every entry of the period, newest first, as `d` records, with incomecount/paycount.
 * - cl_transaction_detail.cgi (offset, limit, startdate, enddate, trade_status 100 all or one
 *   trade_state): the entries with a counterparty (transfers, payments) as `r` trades, totalrow.
 * memo/explain/from_name/true_name travel as Base64 of GB2312 text, as the app decodes them.
 */
package com.gardatec.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountScripts {

    /** Subject codes of the statement (AccountDetail.subjectNames is indexed by code - 1). */
    public static final String PAYMENT = "10";
    public static final String RECHARGE = "11";
    public static final String TRANSFER = "13";
    public static final String WITHDRAW = "14";

    private static final Map<String, String> SUBJECT_NAMES = Map.of(
            PAYMENT, "Payment", RECHARGE, "Recharge", TRANSFER, "Transfer", WITHDRAW, "Withdrawal");

    /** One money movement. */
    public static final class Entry {
        final String listid;
        final Date time;
        final String subject;
        final long amount;
        final long balance;
        final String peerId;
        final String peerName;
        final String memo;

        Entry(String listid, Date time, String subject, long amount, long balance, String peerId, String peerName, String memo) {
            this.listid = listid;
            this.time = time;
            this.subject = subject;
            this.amount = amount;
            this.balance = balance;
            this.peerId = peerId;
            this.peerName = peerName;
            this.memo = memo;
        }
    }

    private static final Map<String, List<Entry>> LEDGERS = new HashMap<>();
    private static long nextId = 1000;

    public static void register() {
        Scripts.add("cl_account_query_detail.cgi", AccountScripts::statement);
        Scripts.add("cl_transaction_detail.cgi", AccountScripts::transactions);
    }

    /** Notes a movement that the caller has already made to account.balance. */
    public static synchronized void record(Accounts.Account account, String subject, long amount,
            String peerId, String peerName, String memo) {
        ledger(account, account.balance - amount).add(entry(account, new Date(), subject, amount, account.balance, peerId, peerName, memo));
    }

    private static Entry entry(Accounts.Account account, Date time, String subject, long amount, long balance,
            String peerId, String peerName, String memo) {
        String id = account.cftuid + new SimpleDateFormat("yyyyMMdd").format(time) + (nextId++);
        return new Entry(id, time, subject, amount, balance, peerId, peerName, memo);
    }

    /** The ledger of an account, seeded at its first use. */
    public static synchronized List<Entry> ledger(Accounts.Account account) {
        return ledger(account, account.balance);
    }

    /** The ledger, whose seed (at its first use) ends at the balance before the movement being noted. */
    private static List<Entry> ledger(Accounts.Account account, long balanceBefore) {
        List<Entry> ledger = LEDGERS.get(account.uin);
        if (ledger == null) {
            ledger = new ArrayList<>();
            LEDGERS.put(account.uin, ledger);
            Object[][] seed = {
                {85, RECHARGE, 50000L, null, null, "Recharge from bank card"},
                {70, PAYMENT, -12800L, "shop@example.com", "Book Shop", "Order 7781"},
                {55, TRANSFER, 20000L, "13900139000", "LiSi", "Dinner"},
                {45, WITHDRAW, -30000L, null, null, "Withdrawal to bank card"},
                {35, TRANSFER, -5000L, "13700137000", "WangWu", "Taxi share"},
                {28, PAYMENT, -2500L, "cafe@example.com", "Corner Cafe", "Coffee"},
                {20, TRANSFER, 15000L, "13900139000", "LiSi", "Concert tickets"},
                {15, PAYMENT, -9900L, "phone@example.com", "Mobile Operator", "Phone bill"},
                {10, RECHARGE, 40000L, null, null, "Recharge from bank card"},
                {6, TRANSFER, -8800L, "13600136000", "ZhaoLiu", "Birthday gift"},
                {4, PAYMENT, -3600L, "cinema@example.com", "City Cinema", "Movie"},
                {2, TRANSFER, 6600L, "13700137000", "WangWu", "Lunch"},
            };
            long balance = balanceBefore;
            for (Object[] s : seed) {
                balance -= (Long) s[2];
            }
            for (Object[] s : seed) {
                balance += (Long) s[2];
                Date time = new Date(System.currentTimeMillis() - (Integer) s[0] * 86400000L - 3600000L);
                ledger.add(entry(account, time, (String) s[1], (Long) s[2], balance, (String) s[3], (String) s[4], (String) s[5]));
            }
        }
        return ledger;
    }

    /** The entries of [startdate, enddate] (yyyy-MM-dd, both days included), newest first. */
    private static synchronized List<Entry> period(Accounts.Account account, Request request) {
        String start = request.need("startdate");
        String end = request.need("enddate");
        List<Entry> out = new ArrayList<>();
        for (Entry e : ledger(account)) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(e.time);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                out.add(0, e);
            }
        }
        return out;
    }

    /** The page [offset, offset + limit) of a list. */
    private static <T> List<T> page(List<T> all, Request request) {
        int offset = Integer.parseInt(request.need("offset"));
        int limit = Integer.parseInt(request.need("limit"));
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    static Object statement(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String billType = request.get("bill_type", "0");
        List<Entry> bills = new ArrayList<>();
        int income = 0;
        int pay = 0;
        for (Entry e : period(account, request)) {
            boolean in = e.amount > 0;
            if ("0".equals(billType) || "1".equals(billType) == in) {
                bills.add(e);
                if (in) {
                    income++;
                } else {
                    pay++;
                }
            }
        }
        Xml xml = Xml.ok().add("incomecount", income).add("paycount", pay);
        for (Entry e : page(bills, request)) {
            xml.item("d", "listid", e.listid, "modify_time", time(e.time), "subject", e.subject,
                    "subject_name", SUBJECT_NAMES.get(e.subject), "type", e.amount > 0 ? "1" : "2",
                    "paynum", Math.abs(e.amount), "balance", e.balance, "memo", Xml.gb2312(e.memo), "explain", Xml.gb2312(e.memo),
                    "from_id", e.peerId, "from_name", Xml.gb2312(e.peerName), "qqid", account.uin, "true_name", Xml.gb2312(account.trueName));
        }
        return xml.toString();
    }

    static Object transactions(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String status = request.get("trade_status", "100");
        List<Entry> trades = new ArrayList<>();
        for (Entry e : period(account, request)) {
            // every trade of the stand-in has succeeded: trade_state 9
            if (e.peerId != null && ("100".equals(status) || "9".equals(status))) {
                trades.add(e);
            }
        }
        Xml xml = Xml.ok().add("totalrow", trades.size());
        for (Entry e : page(trades, request)) {
            boolean in = e.amount > 0;
            boolean transfer = TRANSFER.equals(e.subject);
            xml.item("r", "listid", e.listid, "trade_type", transfer ? "5" : "2",
                    "trade_type_name", transfer ? "Transfer" : "Payment", "trade_state", "9", "trade_state_name", "Succeeded",
                    "price", Math.abs(e.amount), "memo", Xml.gb2312(e.memo),
                    "buyid", in ? e.peerId : account.uin, "saleid", in ? account.uin : e.peerId,
                    "buy_name", in ? e.peerName : account.trueName, "sale_name", in ? account.trueName : e.peerName,
                    "create_time", time(e.time));
        }
        return xml.toString();
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

}
