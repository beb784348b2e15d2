/*
 * Part of the stand-in back end (see StandInServer): transfers from the wallet to bank cards.
 *
 * - cl_collect_banklist.cgi: the banks a card may be of, with the fee rule and the order limit;
 *   op_type=1 (bank_type) tells whether that bank takes same-day transfers (real_pay_flag);
 *   op_type=2 is the fee page that the app shows in a web view.
 * - cl_collect_city_info.cgi: query_type=1 the provinces, query_type=2 (province_id) its cities.
 * - cl_collect_bank_history.cgi: op_type=1 the cards this account has paid to, op_type=3
 *   (bank_type, bank_id) forgets one.
 * - cl_balance_to_bank.cgi: op_type=pre_pay checks the payee, the amount and pay_passwd and answers
 *   a token_id with the service fee; without op_type (token_id, amount, svr_fee, pay_passwd) it
 *   takes amount + fee from the balance. A quick-pay card first recharges the balance through
 *   RechargeScripts (cl_fast_charge_req / cl_fast_charge_verify), then pays the same way.
 * - cl_ydt_to_bank.cgi: a card that confirms by SMS (cl_ydtchong_preproc first): the SMS code
 *   recharges amount + fee from the card (RechargeScripts.completeCharge), which then goes out.
 * - cl_pay_to_bank_record.cgi (s_time, e_time, page, limit): the account's transfers, newest first.
 * Every transfer is noted in the statement (AccountScripts.record, subject TRANSFER). An account
 * starts with a few transfers of its own to two cards, which are also its history cards.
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

public final class PayBankScripts {

    /** The most that one transfer may be, in fen (50,000 yuan). */
    static final long ORDER_LIMIT = 5000000;

    /** name, bank_type, area_flag, branch_flag, ydt_flag, real_pay_flag (same-day transfers). */
    private static final String[][] BANKS = {
        {"ICBC", "1002", "0", "0", "1", "1"},
        {"China Merchants Bank", "1001", "0", "0", "1", "1"},
        {"China Construction Bank", "1003", "1", "0", "1", "0"},
        {"Bank of Ningbo", "1040", "1", "1", "0", "0"},
    };
    /** Provinces: id, name, then its cities as id, name pairs; 1 to 4 are cities themselves. */
    private static final String[][] PROVINCES = {
        {"1", "Beijing", "10", "Beijing"},
        {"2", "Shanghai", "21", "Shanghai"},
        {"3", "Tianjin", "22", "Tianjin"},
        {"4", "Chongqing", "23", "Chongqing"},
        {"5", "Guangdong", "51", "Guangzhou", "52", "Shenzhen", "53", "Zhuhai"},
        {"6", "Zhejiang", "61", "Hangzhou", "62", "Ningbo", "63", "Wenzhou"},
    };
    private static final String SAME_DAY_INFO = "Sent before 16:00 on a working day";

    /** A card paid to: its bank, number, holder and place. */
    static final class Card {
        String[] bank;
        String cardNo, userName, provinceId, cityId, branch;
    }

    /** A transfer: priced at pre_pay (token), made at pay. */
    static final class Transfer {
        String uin, listId, memo, time;
        Card card;
        long amount, fee;
        boolean sameDay, historyCard;
    }

    private static final Map<String, List<Card>> HISTORY = new HashMap<>();
    private static final Map<String, List<Transfer>> DONE = new HashMap<>();
    private static final Map<String, Transfer> PRICED = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    public static void register() {
        Scripts.add("cl_collect_banklist.cgi", PayBankScripts::banks);
        Scripts.add("cl_collect_city_info.cgi", PayBankScripts::places);
        Scripts.add("cl_collect_bank_history.cgi", PayBankScripts::history);
        Scripts.add("cl_balance_to_bank.cgi", PayBankScripts::balanceToBank);
        Scripts.add("cl_ydt_to_bank.cgi", PayBankScripts::cardToBank);
        Scripts.add("cl_pay_to_bank_record.cgi", PayBankScripts::records);
    }

    private static String[] bank(String bankType) {
        for (String[] b : BANKS) {
            if (b[1].equals(bankType)) {
                return b;
            }
        }
        return null;
    }

    /** The service fee in fen: 0.1% (1 to 25 yuan) to arrive later, 0.2% (2 to 50 yuan) the same day. */
    static long fee(long amount, boolean sameDay) {
        return sameDay ? Math.max(200, Math.min(5000, amount / 500)) : Math.max(100, Math.min(2500, amount / 1000));
    }

    static Object banks(Request request) {
        String op = request.get("op_type", "");
        if ("2".equals(op)) {
            return "<html><body><h3>Service fees</h3><p>Next working day or later: 0.1% of the amount, at least 1 and"
                    + " at most 25 yuan.</p><p>Today: 0.2%, at least 2 and at most 50 yuan.</p></body></html>";
        }
        if ("1".equals(op)) {
            String[] b = bank(request.need("bank_type"));
            return b == null ? Xml.error("66240001", "This bank is not supported.") : Xml.ok().add("real_pay_flag", b[5]).toString();
        }
        Xml xml = Xml.ok().add("fast_pay_rate", "0.002").add("normal_pay_rate", "0.001")
                .add("min_svr_fee_fast", 200).add("max_svr_fee_fast", 5000)
                .add("min_svr_fee_normal", 100).add("max_svr_fee_normal", 2500)
                .add("order_limit", ORDER_LIMIT).add("pay_fee_flag", "1");
        for (String[] b : BANKS) {
            xml.item("record", "bank_name", b[0], "bank_type", b[1], "area_flag", b[2], "branch_flag", b[3], "ydt_flag", b[4],
                    "balance_flag", "1", "bank_flag", "1", "day_fast_flag", b[5], "invalid_time_info", SAME_DAY_INFO);
        }
        return xml.toString();
    }

    static Object places(Request request) {
        Xml xml = Xml.ok();
        if ("2".equals(request.need("query_type"))) {
            String id = request.need("province_id");
            for (String[] p : PROVINCES) {
                if (p[0].equals(id)) {
                    for (int i = 2; i + 1 < p.length; i += 2) {
                        xml.item("record", "city_name", p[i + 1], "city_id", p[i]);
                    }
                    return xml.toString();
                }
            }
            return Xml.error("66240002", "Unknown province.");
        }
        for (String[] p : PROVINCES) {
            xml.item("record", "province_name", p[1], "province_id", p[0]);
        }
        return xml.toString();
    }

    private static String[] province(String id) {
        for (String[] p : PROVINCES) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String cityName(String[] province, String cityId) {
        for (int i = 2; province != null && i + 1 < province.length; i += 2) {
            if (province[i].equals(cityId)) {
                return province[i + 1];
            }
        }
        return "";
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's history cards and transfers, seeded at first use with three transfers to each of two cards. */
    private static List<Card> history(Accounts.Account account) {
        List<Card> cards = HISTORY.get(account.uin);
        if (cards == null) {
            cards = new ArrayList<>();
            HISTORY.put(account.uin, cards);
            List<Transfer> done = new ArrayList<>();
            DONE.put(account.uin, done);
            String digits = account.uin.replaceAll("\\D", "") + "0000";
            cards.add(card(BANKS[0], "622202" + digits.substring(0, 4) + "00112233", "LiSi", "", "", ""));
            cards.add(card(BANKS[2], "621700" + digits.substring(0, 4) + "44556677", "WangWu", "5", "52", ""));
            for (int i = 0; i < 6; i++) {
                Transfer t = new Transfer();
                t.uin = account.uin;
                t.card = cards.get(i % 2);
                t.amount = 10000L * (i + 1) + 5000;
                t.sameDay = i % 2 == 0;
                t.fee = fee(t.amount, t.sameDay);
                t.memo = i % 2 == 0 ? "Rent" : "";
                t.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (18 - 3L * i) * 86400000L));
                t.listId = listId();
                done.add(t);
            }
        }
        return cards;
    }

    private static Card card(String[] bank, String cardNo, String userName, String provinceId, String cityId, String branch) {
        Card c = new Card();
        c.bank = bank;
        c.cardNo = cardNo;
        c.userName = userName;
        c.provinceId = provinceId;
        c.cityId = cityId;
        c.branch = branch;
        return c;
    }

    private static String listId() {
        return "1015" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%010d", SEQ.incrementAndGet());
    }

    static synchronized Object history(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        List<Card> cards = history(account);
        if ("3".equals(request.get("op_type"))) {
            String bankType = request.need("bank_type");
            String bankId = request.need("bank_id");
            boolean removed = cards.removeIf(c -> c.bank[1].equals(bankType) && c.cardNo.equals(bankId));
            return removed ? Xml.ok().toString() : Xml.error("66240003", "This card is not in your list.");
        }
        Xml xml = Xml.ok();
        for (Card c : cards) {
            String[] p = province(c.provinceId);
            xml.item("record", "bank_name", c.bank[0], "bank_type", c.bank[1], "bank_card_id", c.cardNo,
                    "bank_user_name", c.userName, "bankid_md5", md5(c.cardNo), "bank_branch_name", c.branch,
                    "province_id", c.provinceId, "province_name", p == null ? "" : p[1],
                    "city_id", c.cityId, "city_name", cityName(p, c.cityId),
                    "area_flag", c.bank[2], "branch_flag", c.bank[3], "ydt_flag", c.bank[4], "balance_flag", "1",
                    "bank_flag", "1", "day_fast_flag", c.bank[5], "invalid_time_info", SAME_DAY_INFO);
        }
        return xml.toString();
    }

    /** The amount parameter in fen; 0 when it is not a number. */
    private static long fen(Request request, String name) {
        try {
            return Long.parseLong(request.need(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static synchronized Object balanceToBank(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        if (!Orders.payPasswdOk(request.need("pay_passwd"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if ("pre_pay".equals(request.get("op_type"))) {
            return prePay(request, account);
        }
        Transfer t = priced(request, account);
        if (t == null) {
            return Xml.error("66240010", "This transfer does not exist or its amount changed.");
        }
        if (t.amount + t.fee > account.balance) {
            return Xml.error("66210016", "Your balance is not enough for the amount and the fee.");
        }
        send(account, t);
        return Xml.ok().add("balance", account.balance).add("lm_time", Accounts.now())
                .add("cft_billno", t.listId).add("sp_billno", request.need("token_id")).toString();
    }

    /** op_type=pre_pay: checks the payee and the amount, prices the transfer, answers its token. */
    private static Object prePay(Request request, Accounts.Account account) {
        String[] bank = bank(request.need("bank_type"));
        if (bank == null) {
            return Xml.error("66240001", "This bank is not supported.");
        }
        String cardNo = request.need("bank_id");
        String userName = request.need("bank_user_name");
        Card card = null;
        if ("1".equals(request.get("is_history_card"))) {
            for (Card c : history(account)) {
                if (c.cardNo.equals(cardNo) && c.bank == bank) {
                    card = c;
                }
            }
            if (card == null) {
                return Xml.error("66240003", "This card is not in your list.");
            }
        } else {
            if (!cardNo.matches("\\d{15,19}")) {
                return Xml.error("66240004", "The card number is not valid.");
            }
            if ("1".equals(bank[2]) && (request.get("province_id", "").isEmpty() || request.get("city_id", "").isEmpty())) {
                return Xml.error("66240005", "Choose the province and city of the card's bank.");
            }
            if ("1".equals(bank[3])) {
                request.need("bank_branch_name");
            }
            card = card(bank, cardNo, userName, request.get("province_id", ""), request.get("city_id", ""),
                    request.get("bank_branch_name", ""));
        }
        long amount = fen(request, "amount");
        if (amount <= 0 || amount > ORDER_LIMIT) {
            return Xml.error("66240006", "Enter an amount from 0.01 to 50,000 yuan.");
        }
        Transfer t = new Transfer();
        t.uin = account.uin;
        t.card = card;
        t.historyCard = card != null && "1".equals(request.get("is_history_card"));
        t.amount = amount;
        t.sameDay = "1".equals(request.get("reach_time_type")) && "1".equals(bank[5]);
        t.fee = fee(amount, t.sameDay);
        String token = "pb" + Long.toHexString(SEQ.incrementAndGet() * 7919L);
        PRICED.put(token, t);
        return Xml.ok().add("token_id", token).add("svr_fee", t.fee).toString();
    }

    /** The priced transfer of token_id when this account's request repeats its amount and fee, else null. */
    private static Transfer priced(Request request, Accounts.Account account) {
        Transfer t = PRICED.get(request.need("token_id"));
        if (t == null || !t.uin.equals(account.uin) || t.amount != fen(request, "amount") || t.fee != fen(request, "svr_fee")) {
            return null;
        }
        t.memo = request.get("memo", "");
        return t;
    }

    /** Takes amount + fee from the balance and notes the transfer; a new card joins the history. */
    private static void send(Accounts.Account account, Transfer t) {
        PRICED.values().remove(t);
        account.balance -= t.amount + t.fee;
        t.listId = listId();
        t.time = Accounts.now();
        AccountScripts.record(account, AccountScripts.TRANSFER, -(t.amount + t.fee), t.card.cardNo, t.card.userName,
                "To " + t.card.bank[0] + " card " + t.card.cardNo.substring(t.card.cardNo.length() - 4)
                + (t.memo.isEmpty() ? "" : ": " + t.memo));
        List<Card> cards = history(account);
        if (!t.historyCard && cards.stream().noneMatch(c -> c.cardNo.equals(t.card.cardNo))) {
            cards.add(t.card);
        }
        DONE.get(account.uin).add(t);
    }

    /** cl_ydt_to_bank.cgi: the SMS code recharges amount + fee from the card; then it goes out. */
    static synchronized Object cardToBank(Request request) throws Exception {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Transfer t = priced(request, account);
        if (t == null) {
            return Xml.error("66240010", "This transfer does not exist or its amount changed.");
        }
        String charged = String.valueOf(RechargeScripts.completeCharge(request));
        if (!charged.contains("<retcode>0</retcode>")) {
            return charged;
        }
        send(account, t);
        return Xml.ok().add("purchaser_id", account.uin).add("total_fee", t.amount + t.fee).add("time_end", t.time)
                .add("attach", t.listId).add("balance", account.balance).add("callback_url", "")
                .add("lm_time", Accounts.now()).toString();
    }

    static synchronized Object records(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        history(account);
        String from = request.get("s_time", "");
        String to = request.get("e_time", "9999");
        List<Transfer> found = new ArrayList<>();
        for (Transfer t : DONE.get(account.uin)) {
            if (t.time.compareTo(from) >= 0 && t.time.compareTo(to) <= 0) {
                found.add(0, t);
            }
        }
        int page = (int) fen(request, "page");
        int limit = (int) Math.max(1, fen(request, "limit"));
        Xml xml = Xml.ok().add("total_number", found.size()).add("page", page);
        for (int i = page * limit; i < Math.min(found.size(), page * limit + limit); i++) {
            Transfer t = found.get(i);
            String no = t.card.cardNo;
            xml.item("record", "list_id", t.listId, "bank_name", t.card.bank[0], "bank_user_name", t.card.userName,
                    "bankid", no.substring(0, 4) + " **** " + no.substring(no.length() - 4), "total_fee", t.amount,
                    "svr_fee", t.fee, "pay_time", t.time, "memo", t.memo,
                    "sign", t.sameDay ? "Arrived today" : "On its way to the bank");
        }
        return xml.toString();
    }
}
