/*
 * Part of the stand-in back end (see StandInServer): transfers from the balance to another wallet
 * account, and red packets.
 *
 * - cl_request_transfer.cgi (p_uin, accept_uin, bargainor_true_name, verify_name): checks the
 *   payee account (digits or an e-mail address, not the payer's own) and, with verify_name=1, the
 *   payee's real name; answers the sp_billno that the confirm step must send back.
 * - cl_confirm_transfer.cgi (... total_fee in fen, pay_passwd, remark, sp_billno): checks the bill
 *   and the payment password (Orders.PAY_PASSWORD), moves the money (the payee account is opened
 *   if new) and notes both sides in the statement (AccountScripts.record, subject TRANSFER).
 * - cl_query_history_payee.cgi (q_uin): the accounts this account has paid, newest first, read
 *   from its statement: accounts = "uin,name|uin,name...", each with its stored real name.
 * - cl_hb_request.cgi / cl_hb_confirm.cgi: a red packet. list is Base64 of "0;<uin>;<fen>##"
 *   (request) or "0;<uin>;<fen>;<trans_id>##" (confirm); the request answers one `item` per
 *   recipient with its trans_id; the confirm checks pay_passwd, pays each item to its recipient
 *   like a transfer (memo "Red packet: <greeting>") and answers the balance and one `item` each.
 */
package com.gardatec.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class TransferScripts {

    /** A bill that cl_request_transfer / cl_hb_request issued and the confirm step uses once. */
    static final class Bill {
        final String payer, payee;
        final long fee;

        Bill(String payer, String payee, long fee) {
            this.payer = payer;
            this.payee = payee;
            this.fee = fee;
        }
    }

    private static final Map<String, Bill> BILLS = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    public static void register() {
        Scripts.add("cl_request_transfer.cgi", TransferScripts::requestTransfer);
        Scripts.add("cl_confirm_transfer.cgi", TransferScripts::confirmTransfer);
        Scripts.add("cl_query_history_payee.cgi", TransferScripts::payees);
        Scripts.add("cl_hb_request.cgi", TransferScripts::requestRedPacket);
        Scripts.add("cl_hb_confirm.cgi", TransferScripts::confirmRedPacket);
    }

    /** An error answer when the payee account cannot be paid by this account, else null. */
    private static String payeeError(Accounts.Account account, String payee) {
        if (!payee.matches("\\d{5,11}|[^@\\s,|]+@[^@\\s,|]+\\.[^@\\s,|]+")) {
            return Xml.error("66230001", "The payee account " + payee + " does not exist.");
        }
        if (payee.equals(account.uin)) {
            return Xml.error("66230002", "You cannot transfer to your own account.");
        }
        return null;
    }


    /** Moves fee from payer to payee and notes it on both statements. */
    private static void pay(Accounts.Account payer, Accounts.Account payee, long fee, String memo) {
        payer.balance -= fee;
        payee.balance += fee;
        AccountScripts.record(payer, AccountScripts.TRANSFER, -fee, payee.uin, payee.trueName, memo);
        AccountScripts.record(payee, AccountScripts.TRANSFER, fee, payer.uin, payer.trueName, memo);
    }

    private static String billNo(String prefix) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + SEQ.incrementAndGet();
    }

    /** cl_request_transfer.cgi */
    static synchronized Object requestTransfer(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String payee = request.need("accept_uin");
        String error = payeeError(account, payee);
        if (error != null) {
            return error;
        }
        if ("1".equals(request.get("verify_name"))
                && !Accounts.open(payee).trueName.equals(request.need("bargainor_true_name"))) {
            return Xml.error("66230003", "The name does not match the payee's real name.");
        }
        String spBillno = billNo("tr");
        BILLS.put(spBillno, new Bill(account.uin, payee, 0));
        return Xml.ok().add("sp_billno", spBillno).toString();
    }

    /** cl_confirm_transfer.cgi */
    static synchronized Object confirmTransfer(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String spBillno = request.need("sp_billno");
        Bill bill = BILLS.get(spBillno);
        if (bill == null || !bill.payer.equals(account.uin) || !bill.payee.equals(request.need("accept_uin"))) {
            return Xml.error("66230004", "This transfer has expired. Please start again.");
        }
        if (!Orders.payPasswdOk(request.need("pay_passwd"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        long fee = Long.parseLong(request.need("total_fee"));
        if (fee <= 0) {
            return Xml.error("66230005", "The amount must be more than zero.");
        }
        if (fee > account.balance) {
            return Xml.error("66210016", "Your balance is not enough for this transfer.");
        }
        BILLS.remove(spBillno);
        pay(account, Accounts.open(bill.payee), fee, request.get("remark", "Transfer"));
        return Xml.ok().add("balance", account.balance).add("cft_billno", billNo("cft"))
                .add("lm_time", Accounts.now()).add("sp_billno", spBillno).toString();
    }

    /** cl_query_history_payee.cgi */
    static synchronized Object payees(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Map<String, String> payees = new LinkedHashMap<>();
        List<AccountScripts.Entry> ledger = AccountScripts.ledger(account);
        for (int i = ledger.size() - 1; i >= 0; i--) {
            AccountScripts.Entry e = ledger.get(i);
            if (AccountScripts.TRANSFER.equals(e.subject) && e.amount < 0 && e.peerId != null) {
                payees.putIfAbsent(e.peerId, e.peerId + "," + Accounts.open(e.peerId).trueName);
            }
        }
        return Xml.ok().add("accounts", String.join("|", payees.values())).toString();
    }

    /** The entries of a red packet list: each "0;uin;fen[;trans_id]". */
    private static List<String[]> entries(Request request) {
        String text = new String(Base64.getMimeDecoder().decode(request.need("list")), StandardCharsets.UTF_8);
        List<String[]> entries = new ArrayList<>();
        for (String entry : text.split("##")) {
            if (!entry.isEmpty()) {
                entries.add(entry.split(";"));
            }
        }
        return entries;
    }

    /** cl_hb_request.cgi */
    static synchronized Object requestRedPacket(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        List<String[]> entries = entries(request);
        if (entries.isEmpty()) {
            return Xml.error("66230006", "The red packet has no recipient.");
        }
        long total = 0;
        for (String[] e : entries) {
            String error = e.length < 3 ? Xml.error("66230007", "The red packet list is not valid.") : payeeError(account, e[1]);
            if (error != null) {
                return error;
            }
            long fee = Long.parseLong(e[2]);
            if (fee <= 0) {
                return Xml.error("66230005", "The amount must be more than zero.");
            }
            total += fee;
        }
        if (total > account.balance) {
            return Xml.error("66210016", "Your balance is not enough for this red packet.");
        }
        Xml xml = Xml.ok();
        for (String[] e : entries) {
            String transId = billNo("hb");
            BILLS.put(transId, new Bill(account.uin, e[1], Long.parseLong(e[2])));
            xml.item("item", "trans_id", transId, "retcode", "0", "retmsg", "");
        }
        return xml.toString();
    }

    /** cl_hb_confirm.cgi */
    static synchronized Object confirmRedPacket(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        if (!Orders.payPasswdOk(request.need("pay_passwd"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        List<String[]> entries = entries(request);
        long total = 0;
        for (String[] e : entries) {
            Bill bill = e.length < 4 ? null : BILLS.get(e[3]);
            if (bill != null && bill.payer.equals(account.uin)) {
                total += bill.fee;
            }
        }
        if (total > account.balance) {
            return Xml.error("66210016", "Your balance is not enough for this red packet.");
        }
        List<Object[]> items = new ArrayList<>();
        for (String[] e : entries) {
            Bill bill = e.length < 4 ? null : BILLS.get(e[3]);
            if (bill == null || !bill.payer.equals(account.uin) || !bill.payee.equals(e[1])
                    || bill.fee != Long.parseLong(e[2])) {
                items.add(new Object[] {"trans_id", e.length < 4 ? "" : e[3], "retcode", "66230004",
                        "retmsg", "The red packet for " + (e.length < 2 ? "?" : e[1]) + " has expired. Please start again."});
                continue;
            }
            BILLS.remove(e[3]);
            pay(account, Accounts.open(bill.payee), bill.fee, "Red packet: " + request.get("remark", request.get("title", "")));
            items.add(new Object[] {"trans_id", e[3], "retcode", "0", "retmsg", ""});
        }
        Xml xml = Xml.ok().add("balance", account.balance);
        for (Object[] item : items) {
            xml.item("item", item);
        }
        return xml.toString();
    }
}
