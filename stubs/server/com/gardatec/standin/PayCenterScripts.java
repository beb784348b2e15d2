/*
 * Part of the stand-in back end (see StandInServer): the pay center (cashier). Orders come from
 * the order book (Orders, which other areas' order scripts fill); these scripts show an order
 * (clpay_gate.cgi) and pay it:
 *   balance          clpay_exec_balance.cgi   password, optional voucher and points; the balance pays
 *   online bank      clpay_wapbank_query.cgi (banks), clpay_exec_bank.cgi (the bank's page address),
 *                    clpay_bank_page.cgi (that page: the bank pays), cl_query_transid.cgi (paid yet?)
 *   quick-pay card   clpay_ydtbank_query.cgi (query_type=PAY: bound cards, or with unbind_flag=1 the
 *                    banks a new card can pay with), then an SMS step: clpay_fastpay_bindpay.cgi
 *                    (bound card), clpay_fastpay_pay.cgi (new quick-pay card), clpay_ydt_prepay.cgi
 *                    (other cards), cl_ydtchong_resndsms.cgi (send again); the code completes it:
 *                    clpay_fastpay_verify.cgi or clpay_exec_ydt.cgi; the bank pays.
 *                    (query_type=CHARGE and the verify of a card binding are RechargeScripts'.)
 * The SMS code "sent" is the last six digits of the phone number it went to. Each account holds
 * 500 points (1 point = 1 fen) and two vouchers until it uses them. Other areas that call
 * clpay_ydtbank_query, clpay_wapbank_query, cl_query_transid, cl_ydtchong_resndsms or
 * clpay_fastpay_verify for their own flows extend the scripts here rather than register them again.
 */
package com.gardatec.standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class PayCenterScripts {

    /** Bit mask of the pay methods a merchant takes: balance, online bank, quick pay, points, vouchers, bank card. */
    static final String PAY_TYPES = "63";

    /** Points and unused vouchers of one account. */
    static final class Wallet {
        long points = 500;
        final List<String[]> vouchers = new ArrayList<>(); // id, name, face value (fen)

        Wallet(String uin) {
            vouchers.add(new String[] {"v" + uin + "1", "New user voucher", "500"});
            vouchers.add(new String[] {"v" + uin + "2", "Weekend voucher", "1000"});
        }

        String[] voucher(String id) {
            for (String[] v : vouchers) {
                if (v[0].equals(id)) {
                    return v;
                }
            }
            return null;
        }
    }

    private static final Map<String, Wallet> WALLETS = new HashMap<>();

    static synchronized Wallet wallet(Accounts.Account account) {
        return WALLETS.computeIfAbsent(account.uin, Wallet::new);
    }

    /** The bound quick-pay cards: name, bank code, type, card tail, bind serial, fee (fen). */
    private static final String[][] BOUND = {
        {"China Merchants Bank", "CMB", "FASTPAY_DEBIT", "1234", "bind0001", "0"},
        {"Bank of Communications", "COMM", "FASTPAY_CREDIT", "5678", "bind0002", "100"},
    };
    /** Banks that a card typed in can pay with: name, code, type, needcvc, fee (fen). */
    private static final String[][] CARD_BANKS = {
        {"ICBC", "ICBC", "FASTPAY_DEBIT", "0", "0"},
        {"China Construction Bank", "CCB", "FASTPAY_CREDIT", "0", "100"},
        {"Bank of China", "BOC", "CREDIT", "1", "0"},
        {"Agricultural Bank of China", "ABC", "DEBIT", "0", "0"},
    };
    private static final String[][] ONLINE_BANKS = {
        {"ICBC online banking", "1002"}, {"CMB online banking", "1001"}, {"CCB online banking", "1003"},
    };

    private static final Function<Request, Orders.Order> BY_TOKEN = request -> Orders.get(request.need("token_id"));

    public static void register() {
        Scripts.add("clpay_gate.cgi", unpaid(PayCenterScripts::gate, BY_TOKEN));
        Scripts.add("clpay_exec_balance.cgi", unpaid(PayCenterScripts::payByBalance, BY_TOKEN));
        Scripts.add("clpay_wapbank_query.cgi", request -> {
            Xml xml = Xml.ok();
            for (String[] b : ONLINE_BANKS) {
                xml.item("record", "name", b[0], "code", b[1]);
            }
            return xml.toString();
        });
        Scripts.add("clpay_exec_bank.cgi", unpaid(PayCenterScripts::onlineBank, BY_TOKEN));
        Scripts.add("clpay_bank_page.cgi", PayCenterScripts::bankPage);
        Scripts.add("cl_query_transid.cgi", PayCenterScripts::queryTransaction);
        Scripts.add("clpay_ydtbank_query.cgi", PayCenterScripts::cardBanks);
        Scripts.add("clpay_fastpay_bindpay.cgi", unpaid((request, account, order) -> sendSms(request, account, order, "2"), BY_TOKEN));
        Scripts.add("clpay_fastpay_pay.cgi", unpaid((request, account, order) -> sendSms(request, account, order, "1"), BY_TOKEN));
        Scripts.add("clpay_ydt_prepay.cgi", unpaid((request, account, order) -> sendSms(request, account, order, "0"), BY_TOKEN));
        Scripts.add("cl_ydtchong_resndsms.cgi", request -> {
            request.need("bank_type");
            request.need("transaction_id");
            return Accounts.session(request) == null ? Accounts.noSession() : Xml.ok().toString();
        });
        Scripts.Script payVerify = unpaid(PayCenterScripts::payByCard,
                request -> Orders.byTransaction(request.need("transaction_id")));
        Scripts.add("clpay_fastpay_verify.cgi", request -> RechargeScripts.isBinding(request)
                ? RechargeScripts.verifyBinding(request) : payVerify.answer(request));
        Scripts.add("clpay_exec_ydt.cgi", unpaid(PayCenterScripts::payByCard, BY_TOKEN));
    }

    /** A script that works on one unpaid order of the logged-in account. */
    interface OrderScript {
        Object answer(Request request, Accounts.Account account, Orders.Order order) throws Exception;
    }

    /**
     * Answers with the script when the request has a session and names (through find) an unpaid
     * order of that account; otherwise with the error. Orders are changed one request at a time.
     */
    static Scripts.Script unpaid(OrderScript script, Function<Request, Orders.Order> find) {
        return request -> {
            Accounts.Account account = Accounts.session(request);
            if (account == null) {
                return Accounts.noSession();
            }
            synchronized (PayCenterScripts.class) {
                Orders.Order order = find.apply(request);
                if (order == null || !order.uin.equals(account.uin)) {
                    return Xml.error("66210020", "This order does not exist.");
                }
                if (order.paid) {
                    return Xml.error("66210021", "This order has already been paid.");
                }
                return script.answer(request, account, order);
            }
        };
    }

    /** clpay_gate.cgi: the order with the buyer's balance, points and the vouchers it can use. */
    static Object gate(Request request, Accounts.Account account, Orders.Order order) {
        Wallet wallet = wallet(account);
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        Xml xml = Xml.ok().add("token_id", order.tokenId).add("transaction_id", order.transactionId)
                .add("sp_billno", order.spBillno).add("desc", order.goodsName).add("total_fee", order.totalFee)
                .add("bargainor_id", "1200000001").add("seller_id", "1200000001").add("bargainor_true_name", "Gardatec Pay Store")
                .add("purchaser_id", account.uin).add("purchaser_true_name", account.trueName)
                .add("balance", account.balance).add("subacc_balance_1", wallet.points)
                .add("time_stamp", now).add("bcd_tm", now).add("sp_wap_pay_types", PAY_TYPES)
                .add("return_url", order.from).add("client_ip", "127.0.0.1").add("sp_server_ip", "127.0.0.1")
                .add("request_text", order.spBillno);
        for (String[] v : wallet.vouchers) {
            xml.item("voucher", "voucher_id", v[0], "voucher_name", v[1], "type", "1", "parvalue", v[2],
                    "vfee", Math.min(Long.parseLong(v[2]), order.totalFee), "issue_time", "2024-01-01", "valid_time", "2099-12-31");
        }
        return xml.toString();
    }

    /** What a voucher takes off this order (0 without one); -1 when the id is not the buyer's. */
    private static long voucherFee(Wallet wallet, String voucherId, Orders.Order order) {
        if (voucherId == null || voucherId.isEmpty()) {
            return 0;
        }
        String[] v = wallet.voucher(voucherId);
        return v == null ? -1 : Math.min(Long.parseLong(v[2]), order.totalFee);
    }

    /** clpay_exec_balance.cgi: the balance pays what the voucher and points leave (a statement line). */
    static Object payByBalance(Request request, Accounts.Account account, Orders.Order order) {
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        Wallet wallet = wallet(account);
        long voucher = voucherFee(wallet, request.get("voucher_id"), order);
        long points = Long.parseLong(request.get("subacc_fee", "0"));
        if (voucher < 0) {
            return Xml.error("66210022", "This voucher cannot be used.");
        }
        if (points < 0 || points > wallet.points || points > order.totalFee - voucher) {
            return Xml.error("66210023", "You cannot use that many points.");
        }
        long fee = order.totalFee - voucher - points;
        if (fee > account.balance) {
            return Xml.error("66210016", "Your balance is not enough for this order.");
        }
        account.balance -= fee;
        AccountScripts.record(account, AccountScripts.PAYMENT, -fee, "1200000001", "Gardatec Pay Store", order.goodsName);
        wallet.points -= points;
        wallet.vouchers.remove(wallet.voucher(request.get("voucher_id", "")));
        return paid(order, account, "balance", fee);
    }

    /** Marks the order paid and answers Clpay_Exec_Balance. */
    private static String paid(Orders.Order order, Accounts.Account account, String by, long fee) {
        order.paidBy = by;
        order.paid = true;
        String callback = order.from != null && order.from.startsWith("http")
                ? URLEncoder.encode(order.from, StandardCharsets.UTF_8) : "";
        return Xml.ok().add("purchaser_id", account.uin).add("total_fee", fee).add("time_end", Accounts.now())
                .add("attach", order.spBillno).add("balance", account.balance).add("callback_url", callback)
                .add("lm_time", Accounts.now()).toString();
    }

    /** clpay_exec_bank.cgi: the address of the chosen bank's payment page for this order. */
    static Object onlineBank(Request request, Accounts.Account account, Orders.Order order) {
        order.voucherId = request.get("voucher_id");
        String page = "https://gateway.example/cgi-bin/clientv1.0/clpay_bank_page.cgi?transaction_id="
                + order.transactionId + "&bank_type=" + request.need("bank_type");
        return Xml.ok().add("bank_billno", order.transactionId)
                .add("bank_url", URLEncoder.encode(page, StandardCharsets.UTF_8)).toString();
    }

    /** clpay_bank_page.cgi: the online bank's page (in the phone's browser); opening it pays. */
    static Object bankPage(Request request) {
        Orders.Order order = Orders.byTransaction(request.need("transaction_id"));
        if (order == null) {
            return "<html><body>Unknown order.</body></html>";
        }
        synchronized (PayCenterScripts.class) {
            if (!order.paid) {
                useVoucher(order);
                order.paidBy = "bank";
                order.paid = true;
            }
        }
        return "<html><body>Paid " + order.totalFee / 100.0 + " yuan for " + order.goodsName + ".</body></html>";
    }

    private static void useVoucher(Orders.Order order) {
        if (order.voucherId != null) {
            Wallet wallet = wallet(Accounts.open(order.uin));
            wallet.vouchers.remove(wallet.voucher(order.voucherId));
        }
    }

    /** cl_query_transid.cgi: whether the bank has paid the order. */
    static Object queryTransaction(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Orders.Order order = Orders.byTransaction(request.need("transaction_id"));
        if (order == null || !order.uin.equals(account.uin)) {
            return Xml.error("66210020", "This order does not exist.");
        }
        return Xml.ok().add("transaction_id", order.transactionId).add("total_fee", order.totalFee)
                .add("current_balance", account.balance).add("lm_time", Accounts.now())
                .add("pay_result", order.paid ? "0" : "1")
                .add("pay_info", order.paid ? "" : "The bank has not confirmed this payment yet.").toString();
    }

    /** clpay_ydtbank_query.cgi: the bound quick-pay cards, or (unbind_flag=1) the banks for a new card. */
    static Object cardBanks(Request request) {
        if (Accounts.session(request) == null) {
            return Accounts.noSession();
        }
        if ("CHARGE".equals(request.get("query_type"))) {
            return RechargeScripts.chargeCards(Accounts.session(request), request);
        }
        Xml xml = Xml.ok();
        if ("1".equals(request.get("unbind_flag"))) {
            for (String[] b : CARD_BANKS) {
                xml.item("record", "name", b[0], "code", b[1], "type", b[2], "needcvc", b[3], "charge_fee", b[4],
                        "must_bind", "0", "use", "1", "pay_oncelimit", "500000", "pay_daylimit", "1000000");
            }
        } else {
            for (String[] b : BOUND) {
                xml.item("record", "name", b[0], "code", b[1], "type", b[2], "card_tail", b[3], "bind_serialno", b[4],
                        "charge_fee", b[5], "needcvc", "0", "must_bind", "1", "use", "1", "pay_oncelimit", "500000");
            }
        }
        return xml.toString();
    }

    /**
     * The SMS step of a card payment (business_type 2 bound card, 1 new quick-pay card, 0 other
     * card): checks the password, sends the code to the phone that the app shows (the typed phone
     * of a new quick-pay card, else the account's mobile), answers Ydt_Prepay.
     */
    static Object sendSms(Request request, Accounts.Account account, Orders.Order order, String businessType) {
        String bankType = request.need("bank_type");
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (voucherFee(wallet(account), request.get("voucher_id"), order) < 0) {
            return Xml.error("66210022", "This voucher cannot be used.");
        }
        if ("2".equals(businessType)) {
            request.need("bind_serial");
            order.smsMobile = account.mobile;
        } else {
            request.need("bank_card_id");
            String typed = request.need("mobile");
            order.smsMobile = "1".equals(businessType) ? typed : account.mobile;
        }
        order.voucherId = request.get("voucher_id");
        return Xml.ok().add("pay_type", "1").add("mobile", order.smsMobile).add("confirm_url", "")
                .add("purchaser_id", account.uin).add("bargainor_id", "1200000001")
                .add("token", UUID.randomUUID().toString().replace("-", ""))
                .add("transaction_id", order.transactionId).add("request_text", order.spBillno)
                .add("bank_type", bankType).add("business_type", businessType).add("auth_params", "standin")
                .add("bank_sign", "standin").add("bank_data", bankType + "|" + order.transactionId)
                .add("exten_params", "").toString();
    }

    /** clpay_fastpay_verify.cgi / clpay_exec_ydt.cgi: the SMS code completes the card payment. */
    static Object payByCard(Request request, Accounts.Account account, Orders.Order order) {
        if (!Orders.payPasswordOk(request.need("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        if (!request.need("verify_code").equals(Accounts.smsCode(order.smsMobile))) {
            return Xml.error("66210031", "The SMS code is wrong.");
        }
        long voucher = Math.max(0, voucherFee(wallet(account), order.voucherId, order));
        useVoucher(order);
        return paid(order, account, "quickpay", order.totalFee - voucher);
    }
}
