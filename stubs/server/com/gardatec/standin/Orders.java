/*
 * Part of the stand-in back end (see StandInServer): the order book behind the pay center.
 *
 * Every purchase that the app pays in the pay center (lottery bets, remittance, bills, coins,
 * phone top-up, a web app's gotoPay) starts with an area's own order script that answers a
 * token_id; the app then opens the pay center with new PayGateLoader(ctx, token_id, "1"). An
 * area's order script makes that token here:
 *
 *     String tokenId = Orders.create(account, feeFen, "Phone top-up 50 yuan", "com.gardatec.android.PhoneRechargeActivity");
 *     return Xml.ok().add("token_id", tokenId)...;
 *
 * and the pay center's scripts (PayCenterScripts: clpay_gate.cgi, then the pay scripts) look the
 * order up by token_id (or by its transaction_id), charge it and mark it paid. An area whose work
 * follows the payment reads Orders.get(tokenId).paid.
 *
 * from: the screen that placed the order (a class name), or for a web app's order the page URL to
 * return to; the pay answer hands such a URL back as callback_url.
 *
 * Payment passwords: payPasswordOk(p) reads the app's "p" field (BCD timestamp, a 40-hex key, then
 * the PassWdEncUtil stand-in's cipher text) and payPasswdOk(pay_passwd) reads that cipher text
 * alone; both accept PAY_PASSWORD, and other areas' pay scripts check their fields with them.
 */
package com.gardatec.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Orders {

    /** The payment password of every stand-in account. */
    public static final String PAY_PASSWORD = "secret123";

    public static final class Order {
        public final String tokenId;
        public final String transactionId;
        public final String spBillno;
        public final String uin;
        public final long totalFee;
        public final String goodsName;
        public final String from;
        /** Set when the order is paid: "balance", "bank" or "quickpay". */
        public volatile String paidBy;
        public volatile boolean paid;
        /** The voucher chosen before an SMS step, used when the payment completes. */
        volatile String voucherId;
        /** The phone number that the SMS code of the current card payment went to. */
        volatile String smsMobile;

        Order(String tokenId, String transactionId, String spBillno, String uin, long totalFee, String goodsName, String from) {
            this.tokenId = tokenId;
            this.transactionId = transactionId;
            this.spBillno = spBillno;
            this.uin = uin;
            this.totalFee = totalFee;
            this.goodsName = goodsName;
            this.from = from;
        }
    }

    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A new unpaid order of this account; returns its token_id. */
    public static synchronized String create(Accounts.Account account, long feeFen, String goodsName, String from) {
        long n = SEQ.incrementAndGet();
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        Order order = new Order("tk" + Long.toHexString(n * 7919L) + n, "1200000001" + day + String.format("%010d", n),
                "sp" + day + n, account.uin, feeFen, goodsName, from);
        ORDERS.put(order.tokenId, order);
        return order.tokenId;
    }

    /** The order of a token_id, or null. */
    public static synchronized Order get(String tokenId) {
        return tokenId == null ? null : ORDERS.get(tokenId);
    }

    /** The order of a transaction_id, or null. */
    public static synchronized Order byTransaction(String transactionId) {
        for (Order order : ORDERS.values()) {
            if (order.transactionId.equals(transactionId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * True when a "p" field carries PAY_PASSWORD: its cipher text is the tail whose length is a
     * multiple of 32 hex digits (IV + blocks), after the BCD timestamp and the 40-hex key.
     */
    public static boolean payPasswordOk(String p) {
        return p != null && p.length() >= 40 + 64 && payPasswdOk(p.substring(p.length() - (p.length() - 40) / 32 * 32));
    }

    /** True when a pay_passwd field (the PassWdEncUtil stand-in's cipher text alone) carries PAY_PASSWORD. */
    public static boolean payPasswdOk(String payPasswd) {
        return PAY_PASSWORD.equals(LoginScripts.plain(payPasswd));
    }
}
