/*
 * Part of the stand-in back end (see StandInServer): credit card repayment.
 *
 * Each account has a repayment history, seeded at its first use with eight repayments to two
 * cards in the holder's name over the last two months (so the records list pages, 5 a page), and
 * two coupons: 10 yuan off a repayment of 100 yuan or more to any card, and 5 yuan off one of 50
 * yuan or more to the saved China Merchants Bank card only. A card repaid with save_flag=1 becomes
 * a saved ("history") card. Card numbers leave the server masked; the app names a saved card by
 * creditcard_id_md5 (upper-case hex MD5 of the number, as the app's Md5Util makes it).
 *
 * Scripts:
 * - cl_credit_banklist.cgi: the banks whose cards can be repaid, their limits (fen) and whether
 *   the balance (balance_flag) or a quick-pay card (ydt_flag) can pay.
 * - cl_credit_historycard.cgi: the saved cards, newest first.
 * - cl_credit_querycdk.cgi: the unused coupons (amount and feelimit in fen).
 * - cl_credit_balancepay.cgi (is_history_card, bank_type, creditcard_id, creditcard_id_md5, uname,
 *   amount, save_flag, p, [cdkey]): checks card, amount, coupon, password and balance, then pays
 *   from the balance (AccountScripts.record, PAYMENT). amount is what the user pays: the card
 *   receives amount plus the coupon.
 * - cl_credit_ydtprepay.cgi (the same + pay_bank_type): the same checks for a quick-pay card that
 *   confirms by SMS; keeps the repayment and "sends" the code to the account's mobile (its last six
 *   digits); cl_credit_ydtpay.cgi (transaction_id, verify_code, p) completes it from the card.
 *   (A quick-pay card of the FASTPAY kinds recharges the balance through RechargeScripts'
 *   cl_fast_charge_req/verify and then pays with cl_credit_balancepay.)
 * - cl_credit_records.cgi (stime, ftime, page, limit): the repayments of the period, newest
 *   first, page `page` (from 0).
 * Accounts under certificate protection must send cn (one of their certificates) and signstr.
 */
package com.gardatec.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class CreditScripts {

    /** Banks: name, bank_type, balance_flag, ydt_flag, order_limit (fen), days to arrive. */
    static final String[][] BANKS = {
        {"China Merchants Bank", "CMB", "1", "1", "5000000", "1 working day"},
        {"ICBC", "ICBC", "1", "1", "5000000", "1 to 2 working days"},
        {"China Construction Bank", "CCB", "1", "0", "2000000", "1 to 3 working days"},
        {"Bank of Communications", "COMM", "0", "1", "2000000", "1 to 3 working days"},
    };

    static final class Card {
        String number;
        String bankType;
        String holder;
        String md5;
        boolean saved;
    }

    static final class Repayment {
        String drawId;
        Card card;
        long amount;
        String payBank;
        Date created;
        String state = "1";
        /** The coupon a repayment by card uses, given up when it completes. */
        Coupon coupon;
    }

    static final class Coupon {
        String cdkey;
        long amount;
        long feelimit;
        String bankId = "0";
        String cardMd5 = "0";
    }

    static final class Book {
        final List<Card> cards = new ArrayList<>();
        final List<Repayment> repayments = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
    }

    /** A repayment waiting for its SMS code (cl_credit_ydtprepay → cl_credit_ydtpay). */
    private static final Map<String, Repayment> PENDING = new HashMap<>();
    private static final Map<String, String> PENDING_UIN = new HashMap<>();
    private static final Map<String, Book> BOOKS = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    public static void register() {
        Scripts.add("cl_credit_banklist.cgi", request -> {
            Xml xml = Xml.ok();
            for (String[] b : BANKS) {
                xml.item("record", "bank_name", b[0], "bank_type", b[1], "balance_flag", b[2], "ydt_flag", b[3],
                        "bank_flag", "1", "order_limit", b[4], "day_limit", b[4], "days", b[5]);
            }
            return xml.toString();
        });
        Scripts.add("cl_credit_historycard.cgi", CreditScripts::historyCards);
        Scripts.add("cl_credit_querycdk.cgi", CreditScripts::coupons);
        Scripts.add("cl_credit_balancepay.cgi", request -> repay(request, false));
        Scripts.add("cl_credit_ydtprepay.cgi", request -> repay(request, true));
        Scripts.add("cl_credit_ydtpay.cgi", CreditScripts::payByCard);
        Scripts.add("cl_credit_records.cgi", CreditScripts::records);
    }

    static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] bank(String bankType) {
        for (String[] b : BANKS) {
            if (b[1].equals(bankType)) {
                return b;
            }
        }
        return null;
    }

    private static String masked(String number) {
        return number.substring(0, 4) + "****" + number.substring(number.length() - 4);
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static String nextId(String prefix) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return prefix + day + String.format("%010d", SEQ.incrementAndGet());
    }

    private static Card card(Book book, String number, String bankType, String holder) {
        for (Card c : book.cards) {
            if (c.number.equals(number) && c.bankType.equals(bankType)) {
                c.holder = holder;
                return c;
            }
        }
        Card c = new Card();
        c.number = number;
        c.bankType = bankType;
        c.holder = holder;
        c.md5 = md5(number);
        book.cards.add(c);
        return c;
    }

    /** The account's repayment book, seeded at its first use. */
    static synchronized Book book(Accounts.Account account) {
        Book book = BOOKS.get(account.uin);
        if (book == null) {
            book = new Book();
            BOOKS.put(account.uin, book);
            Card cmb = card(book, "6225880012345678", "CMB", account.trueName);
            Card icbc = card(book, "6222020012348888", "ICBC", account.trueName);
            cmb.saved = true;
            icbc.saved = true;
            Object[][] seed = {
                {50, icbc, 120000L}, {28, cmb, 80000L}, {24, icbc, 45000L}, {19, cmb, 150000L},
                {15, icbc, 30000L}, {10, cmb, 66000L}, {6, icbc, 25000L}, {3, cmb, 99000L},
            };
            for (Object[] s : seed) {
                Repayment r = new Repayment();
                r.drawId = nextId("2100000001");
                r.card = (Card) s[1];
                r.amount = (Long) s[2];
                r.payBank = "0";
                r.created = new Date(System.currentTimeMillis() - (Integer) s[0] * 86400000L - 3600000L);
                book.repayments.add(r);
            }
            Coupon any = new Coupon();
            any.cdkey = "CDK" + account.cftuid + "1";
            any.amount = 1000;
            any.feelimit = 10000;
            Coupon cmbOnly = new Coupon();
            cmbOnly.cdkey = "CDK" + account.cftuid + "2";
            cmbOnly.amount = 500;
            cmbOnly.feelimit = 5000;
            cmbOnly.bankId = "CMB";
            cmbOnly.cardMd5 = cmb.md5;
            book.coupons.add(cmbOnly);
            book.coupons.add(any);
        }
        return book;
    }

    static synchronized Object historyCards(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Book book = book(account);
        Xml xml = Xml.ok();
        List<Card> shown = new ArrayList<>();
        for (int i = book.repayments.size() - 1; i >= 0; i--) {
            Card c = book.repayments.get(i).card;
            if (c.saved && !shown.contains(c)) {
                shown.add(c);
                xml.item("record", "creditcard_id", masked(c.number), "creditcard_id_md5", c.md5, "true_name", c.holder,
                        "bank_type", c.bankType, "bank_name", bank(c.bankType)[0], "remind", "0", "remind_day", "");
            }
        }
        return xml.toString();
    }

    static synchronized Object coupons(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String start = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String end = time(new Date(System.currentTimeMillis() + 30 * 86400000L));
        Xml xml = Xml.ok();
        for (Coupon c : book(account).coupons) {
            xml.item("record", "cdkey", c.cdkey, "amount", c.amount, "feelimit", c.feelimit, "bankid", c.bankId,
                    "bindcardmd5", c.cardMd5, "startdate", start, "validdate", end);
        }
        return xml.toString();
    }

    /** cl_credit_balancepay.cgi (byCard false) and cl_credit_ydtprepay.cgi (byCard true). */
    static synchronized Object repay(Request request, boolean byCard) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Book book = book(account);
        String[] bank = bank(request.need("bank_type"));
        if (bank == null || "0".equals(bank[byCard ? 3 : 2])) {
            return Xml.error("66230001", byCard ? "This bank cannot be repaid by quick-pay card."
                    : "This bank cannot be repaid from the balance.");
        }
        Card card = null;
        if ("1".equals(request.get("is_history_card"))) {
            for (Card c : book.cards) {
                if (c.saved && c.md5.equals(request.need("creditcard_id_md5"))) {
                    card = c;
                }
            }
            if (card == null) {
                return Xml.error("66230002", "This saved card does not exist.");
            }
        } else {
            String number = request.need("creditcard_id");
            if (number.length() < 15 || !number.matches("[0-9]+")) {
                return Xml.error("66230003", "The credit card number is not valid.");
            }
            card = card(book, number, bank[1], request.need("uname"));
        }
        long amount;
        try {
            amount = Long.parseLong(request.need("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || amount > Long.parseLong(bank[4])) {
            return Xml.error("66230004", "Enter an amount from 0.01 to " + Long.parseLong(bank[4]) / 100 + " yuan.");
        }
        Coupon coupon = null;
        if (request.get("cdkey") != null) {
            for (Coupon c : book.coupons) {
                if (c.cdkey.equals(request.get("cdkey"))) {
                    coupon = c;
                }
            }
            if (coupon == null || amount + coupon.amount < coupon.feelimit
                    || (!"0".equals(coupon.bankId) && !coupon.cardMd5.equals(card.md5))) {
                return Xml.error("66230005", "This coupon cannot be used for this repayment.");
            }
        }
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (account.certUser && (request.get("signstr", "").isEmpty() || !account.certIds.contains(request.get("cn", "")))) {
            return Xml.error("66230006", "Repayments from this account need its payment certificate.");
        }
        if (!byCard && amount > account.balance) {
            return Xml.error("66210016", "Your balance is not enough for this repayment.");
        }
        Repayment r = new Repayment();
        r.drawId = nextId("2100000001");
        r.card = card;
        r.amount = amount + (coupon == null ? 0 : coupon.amount);
        if ("1".equals(request.get("save_flag"))) {
            card.saved = true;
        }
        if (byCard) {
            // the repayment (and its coupon) waits for the SMS code
            r.coupon = coupon;
            r.payBank = request.need("pay_bank_type");
            String id = nextId("1300000001");
            PENDING.put(id, r);
            PENDING_UIN.put(id, account.uin);
            return Xml.ok().add("bank_type", r.payBank).add("bank_data", r.payBank + "|" + id).add("pay_type", "1")
                    .add("request_text", "repay" + id).add("bank_sign", "standin").add("transaction_id", id)
                    .add("bargainor_id", "1200000001").add("purchaser_id", account.uin).add("confirm_url", "")
                    .add("mobile", account.mobile).toString();
        }
        book.coupons.remove(coupon);
        account.balance -= amount;
        r.payBank = "0";
        r.created = new Date();
        book.repayments.add(r);
        AccountScripts.record(account, AccountScripts.PAYMENT, -amount, null, bank[0],
                "Credit card repayment " + masked(card.number));
        return Xml.ok().add("balance", account.balance).add("lm_time", Accounts.now())
                .add("cft_billno", r.drawId).add("sp_billno", r.drawId).toString();
    }

    /** cl_credit_ydtpay.cgi: the SMS code completes a repayment from the quick-pay card. */
    static synchronized Object payByCard(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String id = request.need("transaction_id");
        Repayment r = PENDING.get(id);
        if (r == null || !account.uin.equals(PENDING_UIN.get(id))) {
            return Xml.error("66230007", "This repayment does not exist.");
        }
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (!request.need("verify_code").equals(Accounts.smsCode(account.mobile))) {
            return Xml.error("66210031", "The SMS code is wrong.");
        }
        PENDING.remove(id);
        PENDING_UIN.remove(id);
        r.created = new Date();
        book(account).repayments.add(r);
        book(account).coupons.remove(r.coupon);
        return Xml.ok().add("purchaser_id", account.uin).add("total_fee", r.amount).add("time_end", Accounts.now())
                .add("balance", account.balance).add("callback_url", "").add("lm_time", Accounts.now()).toString();
    }

    /** cl_credit_records.cgi: the repayments made from stime to ftime, newest first, a page at a time. */
    static synchronized Object records(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String from = request.need("stime");
        String to = request.need("ftime");
        List<Repayment> found = new ArrayList<>();
        for (Repayment r : book(account).repayments) {
            String t = time(r.created);
            if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
                found.add(0, r);
            }
        }
        int limit = Integer.parseInt(request.need("limit"));
        int offset = Integer.parseInt(request.need("page")) * limit;
        Xml xml = Xml.ok().add("total_number", found.size()).add("page", request.get("page"));
        for (Repayment r : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            xml.item("record", "draw_id", r.drawId, "state", r.state, "bank_name", bank(r.card.bankType)[0],
                    "bank_type", r.card.bankType, "repay_bank_type", r.payBank, "amount", r.amount,
                    "creditcard_id", masked(r.card.number), "uname", r.card.holder, "create_time", time(r.created),
                    "finish_time", time(new Date(r.created.getTime() + 86400000L)));
        }
        return xml.toString();
    }
}
