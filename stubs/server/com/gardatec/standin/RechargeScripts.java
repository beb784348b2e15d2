/*
 * Part of the stand-in back end (see StandInServer): recharging the balance and binding quick-pay
 * cards.
 *   quick-pay card   the cards a recharge can use come from clpay_ydtbank_query.cgi with
 *                    query_type=CHARGE (PayCenterScripts hands that query to chargeCards here):
 *                    the account's bound debit cards, a new card of each quick-pay bank, and banks
 *                    that confirm by SMS without quick pay. cl_fast_charge_req.cgi (quick pay) or
 *                    cl_ydtchong_preproc.cgi (the others) checks the password and "sends" the SMS
 *                    code; cl_fast_charge_verify.cgi / cl_ydtchong_proc.cgi take the code and
 *                    credit the balance (a new card is bound when bind_flag=1).
 *   online bank      cl_bankcharge.cgi puts the recharge in the order book (Orders) and answers
 *                    the address of the bank's page, cl_bankcharge_page.cgi; opening that page
 *                    credits the balance, and cl_query_transid.cgi (PayCenterScripts) reports it.
 *   enable quick pay clpay_fastpay_bank.cgi (banks a card can be bound with),
 *                    clpay_fastpay_chargebind.cgi (card details, password; "sends" the SMS code),
 *                    then clpay_fastpay_verify.cgi (PayCenterScripts hands a binding's transaction
 *                    to verifyBinding here) binds the card.
 * The SMS code "sent" is the last six digits of the phone number it went to. The payment password
 * is Orders.PAY_PASSWORD. Other areas that recharge through these scripts extend them here.
 */
package com.gardatec.standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class RechargeScripts {

    /** The most that one recharge may be, in fen (5,000 yuan). */
    static final long ONCE_LIMIT = 500000;

    /** Banks a new card can recharge with by quick pay: name, code, type, must_bind. */
    private static final String[][] NEW_CARD_BANKS = {
        {"ICBC", "ICBC", "FASTPAY_DEBIT_UNBIND", "0"},
        {"China Construction Bank", "CCB", "FASTPAY_CREDIT_UNBIND", "1"},
    };
    /** Banks that confirm a recharge by SMS without quick pay: name, code, type. */
    private static final String[][] SMS_BANKS = {
        {"Bank of China", "BOC", "DEBIT"},
    };
    /** Banks a card can be bound with (clpay_fastpay_bank): name, code, type, needcvc, show_cent_tips. */
    private static final String[][] BIND_BANKS = {
        {"ICBC", "ICBC", "DEBIT", "0", "0"},
        {"China Construction Bank", "CCB", "CREDIT", "1", "1"},
        {"Agricultural Bank of China", "ABC", "DEBIT", "0", "0"},
    };

    /** A step that waits for its SMS code: a recharge (amount > 0) or a card binding (amount 0). */
    private static final class Pending {
        String uin;
        long amount;
        String mobile;
        String bankCode;
        String bankName;
        String bankType;
        String cardNo;
    }

    private static final Map<String, Pending> PENDING = new HashMap<>();
    /** Bound cards per account: name, code, type, card tail, bind serial. */
    private static final Map<String, List<String[]>> BOUND = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    public static void register() {
        Scripts.add("cl_fast_charge_req.cgi", request -> chargeRequest(request, true));
        Scripts.add("cl_ydtchong_preproc.cgi", request -> chargeRequest(request, false));
        Scripts.add("cl_fast_charge_verify.cgi", RechargeScripts::completeCharge);
        Scripts.add("cl_ydtchong_proc.cgi", RechargeScripts::completeCharge);
        Scripts.add("cl_bankcharge.cgi", RechargeScripts::bankCharge);
        Scripts.add("cl_bankcharge_page.cgi", RechargeScripts::bankChargePage);
        Scripts.add("clpay_fastpay_bank.cgi", request -> {
            if (Accounts.session(request) == null) {
                return Accounts.noSession();
            }
            Xml xml = Xml.ok();
            for (String[] b : BIND_BANKS) {
                xml.item("record", "name", b[0], "code", b[1], "type", b[2], "needcvc", b[3], "show_cent_tips", b[4]);
            }
            return xml.toString();
        });
        Scripts.add("clpay_fastpay_chargebind.cgi", RechargeScripts::chargeBind);
    }

    /** The account's bound cards, seeded with the card that the pay center also lists as bound. */
    private static synchronized List<String[]> bound(Accounts.Account account) {
        return BOUND.computeIfAbsent(account.uin, uin -> {
            List<String[]> cards = new ArrayList<>();
            cards.add(new String[] {"China Merchants Bank", "CMB", "FASTPAY_DEBIT", "1234", "bind0001"});
            return cards;
        });
    }

    /** The cards a recharge can use: name, code, type, card tail, bind serial, must_bind. */
    private static List<String[]> chargeList(Accounts.Account account, boolean withNewCards) {
        List<String[]> list = new ArrayList<>();
        for (String[] c : bound(account)) {
            if ("FASTPAY_DEBIT".equals(c[2])) {
                list.add(new String[] {c[0], c[1], c[2], c[3], c[4], "1"});
            }
        }
        if (withNewCards) {
            for (String[] b : NEW_CARD_BANKS) {
                list.add(new String[] {b[0], b[1], b[2], null, null, b[3]});
            }
        }
        for (String[] b : SMS_BANKS) {
            list.add(new String[] {b[0], b[1], b[2], null, null, "0"});
        }
        return list;
    }

    /** clpay_ydtbank_query.cgi, query_type=CHARGE (unbind_flag=1 adds new cards). */
    static String chargeCards(Accounts.Account account, Request request) {
        Xml xml = Xml.ok();
        for (String[] c : chargeList(account, "1".equals(request.get("unbind_flag")))) {
            xml.item("record", "name", c[0], "code", c[1], "type", c[2], "card_tail", c[3], "bind_serialno", c[4],
                    "must_bind", c[5], "use", "1", "needcvc", "0", "charge_fee", "0",
                    "charge_oncelimit", ONCE_LIMIT, "charge_daylimit", 4 * ONCE_LIMIT, "pay_oncelimit", ONCE_LIMIT);
        }
        return xml.toString();
    }

    private static synchronized String keep(Pending pending) {
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        String id = "1300000001" + day + String.format("%010d", SEQ.incrementAndGet());
        PENDING.put(id, pending);
        return id;
    }

    /**
     * cl_fast_charge_req.cgi (quick pay: a bound card, or business_type=3 a new card) and
     * cl_ydtchong_preproc.cgi (a card that confirms by SMS without quick pay): checks the password,
     * the amount and the card, then "sends" the SMS code; answers Ydt_Prepay.
     */
    static Object chargeRequest(Request request, boolean quickPay) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        long amount = amount(request);
        if (amount <= 0 || amount > ONCE_LIMIT) {
            return Xml.error("66210040", "Enter an amount from 0.01 to 5,000 yuan.");
        }
        boolean newCard = "3".equals(request.get("business_type"));
        String code = request.need("bank_type");
        for (String[] c : chargeList(account, true)) {
            boolean fast = c[2].startsWith("FASTPAY");
            if (c[1].equals(code) && fast == quickPay && (c[3] == null) == (newCard || !fast)) {
                Pending p = new Pending();
                p.uin = account.uin;
                p.amount = amount;
                p.bankCode = code;
                p.bankName = c[0];
                p.bankType = c[2];
                p.mobile = newCard ? request.need("mobile") : account.mobile;
                p.cardNo = newCard ? request.need("bank_card_id") : null;
                if (newCard && p.cardNo.length() < 15) {
                    return Xml.error("66210042", "The card number is not valid.");
                }
                String id = keep(p);
                if (quickPay) {
                    return Xml.ok().add("token", UUID.randomUUID().toString().replace("-", "")).add("transaction_id", id)
                            .add("mobile", p.mobile).add("business_type", request.get("business_type", "5"))
                            .add("auth_params", "standin").add("exten_params", "").add("bank_type", code).toString();
                }
                return Xml.ok().add("bank_type", code).add("bank_data", code + "|" + id)
                        .add("pay_type", "1").add("request_text", "charge" + id).add("bank_sign", "standin")
                        .add("transaction_id", id).add("bargainor_id", "1200000001").add("purchaser_id", account.uin)
                        .add("confirm_url", "").add("mobile", p.mobile).toString();
            }
        }
        return Xml.error("66210041", "This card cannot be used to recharge.");
    }

    /** The amount parameter in fen; 0 when it is not a number. */
    private static long amount(Request request) {
        try {
            return Long.parseLong(request.need("amount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the code is the last six digits of the phone that it went to. */
    private static boolean codeOk(Pending pending, String code) {
        return code.equals(Accounts.smsCode(pending.mobile));
    }

    /** cl_fast_charge_verify.cgi / cl_ydtchong_proc.cgi: the SMS code credits the balance. */
    static synchronized Object completeCharge(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Pending pending = PENDING.get(request.need("transaction_id"));
        if (pending == null || pending.amount == 0 || !pending.uin.equals(account.uin)) {
            return Xml.error("66210020", "This recharge does not exist.");
        }
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (!codeOk(pending, request.need("verify_code"))) {
            return Xml.error("66210031", "The SMS code is wrong.");
        }
        PENDING.remove(request.need("transaction_id"));
        account.balance += pending.amount;
        AccountScripts.record(account, AccountScripts.RECHARGE, pending.amount, null, null, "Recharge from " + pending.bankName);
        if (pending.cardNo != null && "1".equals(request.get("bind_flag"))) {
            bind(account, pending);
        }
        return Xml.ok().add("purchaser_id", account.uin).add("total_fee", pending.amount).add("time_end", Accounts.now())
                .add("balance", account.balance).add("callback_url", "").add("lm_time", Accounts.now()).toString();
    }

    private static void bind(Accounts.Account account, Pending pending) {
        String type = pending.bankType.contains("DEBIT") ? "FASTPAY_DEBIT" : "FASTPAY_CREDIT";
        List<String[]> cards = bound(account);
        cards.add(new String[] {pending.bankName, pending.bankCode, type,
            pending.cardNo.substring(pending.cardNo.length() - 4), "bind" + String.format("%04d", cards.size() + 1)});
    }

    /** cl_bankcharge.cgi: an online-bank recharge; answers the bank's page address. */
    static Object bankCharge(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        long amount = amount(request);
        if (amount <= 0 || amount > ONCE_LIMIT) {
            return Xml.error("66210040", "Enter an amount from 0.01 to 5,000 yuan.");
        }
        Orders.Order order = Orders.get(Orders.create(account, amount, "Balance recharge", "com.gardatec.android.RechargeBankActivity"));
        String page = "https://gateway.example/cgi-bin/clientv1.0/cl_bankcharge_page.cgi?transaction_id="
                + order.transactionId + "&bank_type=" + request.need("bank_type");
        return Xml.ok().add("bank_billno", order.transactionId)
                .add("bank_url", URLEncoder.encode(page, StandardCharsets.UTF_8)).toString();
    }

    /** cl_bankcharge_page.cgi: the online bank's page (in the phone's browser); opening it recharges. */
    static Object bankChargePage(Request request) {
        Orders.Order order = Orders.byTransaction(request.need("transaction_id"));
        if (order == null) {
            return "<html><body>Unknown recharge.</body></html>";
        }
        synchronized (PayCenterScripts.class) {
            if (!order.paid) {
                Accounts.Account account = Accounts.open(order.uin);
                account.balance += order.totalFee;
                AccountScripts.record(account, AccountScripts.RECHARGE, order.totalFee, null, null, "Recharge by online bank");
                order.paidBy = "bank";
                order.paid = true;
            }
        }
        return "<html><body>Recharged " + order.totalFee / 100.0 + " yuan.</body></html>";
    }

    /** clpay_fastpay_chargebind.cgi: checks the card and password, "sends" the SMS code. */
    static Object chargeBind(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        String code = request.need("bank_type");
        for (String[] b : BIND_BANKS) {
            if (b[1].equals(code)) {
                if (!"DEBIT".equals(b[2])) {
                    request.need("valid_thru");
                }
                if ("1".equals(b[3])) {
                    request.need("cvv2");
                }
                Pending pending = new Pending();
                pending.uin = account.uin;
                pending.bankCode = code;
                pending.bankName = b[0];
                pending.bankType = b[2];
                pending.cardNo = request.need("bank_card_id");
                pending.mobile = request.need("mobile");
                return Xml.ok().add("transaction_id", keep(pending)).add("token", UUID.randomUUID().toString().replace("-", ""))
                        .add("business_type", "4").add("exten_params", "").add("auth_params", "standin").toString();
            }
        }
        return Xml.error("66210041", "This bank does not support quick pay.");
    }

    /** True when a clpay_fastpay_verify.cgi request completes a card binding rather than a payment. */
    static synchronized boolean isBinding(Request request) {
        Pending pending = PENDING.get(request.get("transaction_id", ""));
        return pending != null && pending.amount == 0;
    }

    /** clpay_fastpay_verify.cgi for a binding: the SMS code binds the card. */
    static synchronized Object verifyBinding(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Pending pending = PENDING.get(request.need("transaction_id"));
        if (!pending.uin.equals(account.uin)) {
            return Xml.error("66210020", "This binding does not exist.");
        }
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (!codeOk(pending, request.need("verify_code"))) {
            return Xml.error("66210031", "The SMS code is wrong.");
        }
        PENDING.remove(request.need("transaction_id"));
        bind(account, pending);
        return Xml.ok().toString();
    }
}
