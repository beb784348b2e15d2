/*
 * Part of the stand-in back end (see StandInServer): postal remittance.
 *
 * - cl_post_query_conf_remit.cgi: the limit of one remittance (fen) and the days an address
 *   remittance takes (fetch_days, shown in place of the app's "2-5").
 * - cl_post_request_remit.cgi: checks the form as the app sends it for its kind (remit_type 1 to
 *   an address: dest_addr and a 6-digit dest_postalcode; 2 with a password: dest_passwd, the
 *   PassWdEncUtil cipher text; 3 to an account: dest_card of 18 or more digits), the amount
 *   against the limit and, with src_cash_notify=1, the sender's mobile number; then quotes it:
 *   remit_pay_fee (1% of the amount, 2.00 to 50.00 yuan), procedure_fee (0.50 yuan for the SMS
 *   notice, else 0), total_fee, and a trans_id for the quote.
 * - cl_post_confirm_remit.cgi: the quote's trans_id with its total_fee and remit_fee; makes the
 *   pay center order (Orders.create) and answers its token_id.
 * - cl_post_remit_detail.cgi: the account's remittances of the period s_time..e_time
 *   (yyyy-MM-dd), newest first, offset/limit, as `r` records; totalrow.
 * A remittance is kept from its confirm on, but it is a record (listed) only once its pay center
 * order is paid: only a paid remittance is sent, and the pay center needs no hook for it.
 * Accounts with certificate protection must send cn (one of their certificates) and sign_dest;
 * the stand-in checks that they are there, not the signature itself.
 * dest_name and dest_addr travel back as Base64 of GB2312 text, as RemitAccountDetail decodes them.
 */
package com.gardatec.standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RemitScripts {

    /** At most 5,000.00 yuan a remittance. */
    static final long LIMIT = 500000;
    static final String FETCH_DAYS = "3-5";
    static final String[] KINDS = {"To an address", "With a password", "To an account"};

    /** One remittance: quoted, then confirmed (tokenId set), then a record once its order is paid. */
    static final class Remit {
        final String transId, uin, type, name, addr, postcode, card, srcPhone;
        final long fee, payFee, procedure;
        String tokenId, remitRec, createTime;

        Remit(String transId, String uin, String type, String name, String addr, String postcode, String card,
                String srcPhone, long fee, long payFee, long procedure) {
            this.transId = transId;
            this.uin = uin;
            this.type = type;
            this.name = name;
            this.addr = addr;
            this.postcode = postcode;
            this.card = card;
            this.srcPhone = srcPhone;
            this.fee = fee;
            this.payFee = payFee;
            this.procedure = procedure;
        }

        long total() {
            return fee + payFee + procedure;
        }
    }

    private static final Map<String, Remit> QUOTES = new HashMap<>();
    /** uin -> confirmed remittances, newest first. */
    private static final Map<String, List<Remit>> REMITS = new HashMap<>();
    private static long seq = System.currentTimeMillis() % 1000000L;

    public static void register() {
        Scripts.add("cl_post_query_conf_remit.cgi", RemitScripts::conf);
        Scripts.add("cl_post_request_remit.cgi", RemitScripts::quote);
        Scripts.add("cl_post_confirm_remit.cgi", RemitScripts::confirm);
        Scripts.add("cl_post_remit_detail.cgi", RemitScripts::records);
    }

    static Object conf(Request request) {
        if (Accounts.session(request) == null) {
            return Accounts.noSession();
        }
        request.need("uin");
        return Xml.ok().add("limit", LIMIT).add("fetch_days", FETCH_DAYS).toString();
    }

    /** The refusal for a certificate account whose request carries no cn of its own or no sign_dest. */
    private static String certMissing(Request request, Accounts.Account account) {
        if (account.certUser && (!account.certIds.contains(request.get("cn", "")) || request.get("sign_dest", "").isEmpty())) {
            return Xml.error("66221153", "This account needs its payment certificate for remittances.");
        }
        return null;
    }

    static synchronized Object quote(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String type = request.need("remit_type");
        String name = request.need("dest_name");
        long fee;
        try {
            fee = Long.parseLong(request.need("remit_fee"));
        } catch (NumberFormatException e) {
            return Xml.error("66230001", "The amount is not valid.");
        }
        if (fee <= 0) {
            return Xml.error("66230001", "The amount is not valid.");
        }
        if (fee > LIMIT) {
            return Xml.error("66230002", "At most 5,000.00 yuan a remittance.");
        }
        String addr = "", postcode = "", card = "";
        switch (type) {
        case "1":
            addr = request.need("dest_addr");
            postcode = request.get("dest_postalcode", "");
            if (!postcode.matches("\\d{6}")) {
                return Xml.error("66230003", "The post code must have 6 digits.");
            }
            break;
        case "2":
            request.need("dest_passwd");
            break;
        case "3":
            card = request.get("dest_card", "");
            if (!card.matches("\\d{18,}")) {
                return Xml.error("66230004", "The account number must have at least 18 digits.");
            }
            break;
        default:
            return Xml.error("66230005", "Unknown kind of remittance.");
        }
        String srcPhone = "";
        if ("1".equals(request.get("src_cash_notify"))) {
            srcPhone = request.get("src_phone", "");
            if (!srcPhone.matches("1\\d{10}")) {
                return Xml.error("66230006", "Enter your 11-digit mobile number for the SMS notice.");
            }
        }
        String refused = certMissing(request, account);
        if (refused != null) {
            return refused;
        }
        long payFee = Math.min(5000, Math.max(200, fee / 100));
        long procedure = srcPhone.isEmpty() ? 0 : 50;
        Remit remit = new Remit("PR" + (++seq), account.uin, type, name, addr, postcode, card, srcPhone, fee, payFee, procedure);
        QUOTES.put(remit.transId, remit);
        return Xml.ok().add("remit_fee", fee).add("remit_pay_fee", payFee).add("procedure_fee", procedure)
                .add("total_fee", remit.total()).add("trans_id", remit.transId).toString();
    }

    static synchronized Object confirm(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Remit remit = QUOTES.get(request.need("trans_id"));
        if (remit == null || !remit.uin.equals(account.uin)) {
            return Xml.error("66230007", "This remittance does not exist.");
        }
        if (!String.valueOf(remit.total()).equals(request.need("total_fee"))
                || !String.valueOf(remit.fee).equals(request.need("remit_fee"))) {
            return Xml.error("66230008", "The amounts differ from the quote.");
        }
        String refused = certMissing(request, account);
        if (refused != null) {
            return refused;
        }
        if (remit.tokenId == null) {
            remit.tokenId = Orders.create(account, remit.total(), "Remittance to " + remit.name, "com.gardatec.android.RemitActivity");
            remit.remitRec = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%08d", Long.parseLong(remit.transId.substring(2)) % 100000000L);
            remit.createTime = Accounts.now();
            REMITS.computeIfAbsent(account.uin, u -> new ArrayList<>()).add(0, remit);
        }
        return Xml.ok().add("token_id", remit.tokenId).toString();
    }

    static synchronized Object records(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        if (!account.cftuid.equals(request.need("uid"))) {
            return Xml.error("66230009", "You can only see your own remittances.");
        }
        String from = request.need("s_time");
        String to = request.need("e_time");
        List<Remit> found = new ArrayList<>();
        for (Remit r : REMITS.getOrDefault(account.uin, new ArrayList<>())) {
            String day = r.createTime.substring(0, 10);
            Orders.Order order = Orders.get(r.tokenId);
            if (order != null && order.paid && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                found.add(r);
            }
        }
        int offset = Integer.parseInt(request.get("offset", "0"));
        int limit = Integer.parseInt(request.get("limit", "5"));
        Xml xml = Xml.ok().add("totalrow", found.size());
        int end = Math.min(found.size(), offset + limit);
        xml.add("current", Math.max(0, end - offset));
        for (int i = offset; i < end; i++) {
            Remit r = found.get(i);
            xml.item("r", "state", "3".equals(r.type) ? "Paid into the account" : "Sent, waiting to be collected",
                    "total_fee", r.total(), "dest_name", Xml.gb2312(r.name), "dest_addr", Xml.gb2312(r.addr), "dest_phone", "",
                    "src_phone", r.srcPhone, "dest_postalcode", r.postcode, "listid", r.transId, "desc", "",
                    "create_time", r.createTime, "procedure", r.procedure, "remit_fee", r.fee,
                    "remit_pay_fee", r.payFee, "remit_rec", r.remitRec, "memo", "", "dest_card", r.card,
                    "remit_type", KINDS[Integer.parseInt(r.type) - 1]);
        }
        return xml.toString();
    }

}
