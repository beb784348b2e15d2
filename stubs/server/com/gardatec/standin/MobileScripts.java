/*
 * Part of the stand-in back end (see StandInServer): mobile phone top-up and its orders.
 *
 *   cl_mobilecharge.cgi              skey, mobileno, amount (fen): makes a payable order (Orders.create)
 *                                    for the operator of the number and answers its token_id; the
 *                                    app then pays it in the pay center.
 *   cl_mobilecharge_history_que.cgi  the numbers this account has ordered top-ups for, newest
 *                                    first, "|"-separated (mobilestr).
 *   cl_mobilecharge_query_conf.cgi   the operators' customer service (name, phone, qq, service
 *                                    time), one record per spname.
 *   cl_mobilecharge_order_que.cgi    startdate, enddate (yyyy-MM-dd), offset, limit: this account's
 *                                    orders submitted in the period, newest first, and their count.
 *
 * The operator goes by the number's first three digits. Amounts are the app's list (10 to 300
 * yuan); the order costs 0.4% less than the top-up. A paid order counts as topped up at once (the
 * stand-in charges no real phone); an unpaid one waits for payment.
 */
package com.gardatec.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobileScripts {

    /** spname, name, service phone, qq, service time, number prefixes. */
    static final String[][] OPERATORS = {
        {"cmcc", "China Mobile", "400-820-1001", "800020001", "00:00-24:00",
                "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198"},
        {"unicom", "China Unicom", "400-820-1002", "800020002", "08:00-22:00",
                "130 131 132 145 155 156 166 175 176 185 186"},
        {"telecom", "China Telecom", "400-820-1003", "800020003", "08:00-22:00",
                "133 149 153 173 177 180 181 189 199"},
    };

    static final long[] AMOUNTS = {1000, 2000, 3000, 5000, 10000, 30000};

    /** One top-up order of an account. */
    static final class TopUp {
        final String tokenId, transId, spname, mobile, day, time;
        final long amount;

        TopUp(String tokenId, String transId, String spname, String mobile, long amount) {
            this.tokenId = tokenId;
            this.transId = transId;
            this.spname = spname;
            this.mobile = mobile;
            this.amount = amount;
            this.time = Accounts.now();
            this.day = time.substring(0, 10);
        }
    }

    private static final Map<String, List<TopUp>> TOP_UPS = new HashMap<>();

    public static void register() {
        Scripts.add("cl_mobilecharge.cgi", MobileScripts::charge);
        Scripts.add("cl_mobilecharge_history_que.cgi", MobileScripts::numbers);
        Scripts.add("cl_mobilecharge_query_conf.cgi", MobileScripts::conf);
        Scripts.add("cl_mobilecharge_order_que.cgi", MobileScripts::orders);
    }

    static String[] operator(String mobile) {
        for (String[] op : OPERATORS) {
            if ((" " + op[5] + " ").contains(" " + mobile.substring(0, 3) + " ")) {
                return op;
            }
        }
        return null;
    }

    /** cl_mobilecharge.cgi: a top-up order to pay in the pay center. */
    static synchronized Object charge(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null || !request.need("skey").equals(account.skey)) {
            return Accounts.noSession();
        }
        String mobile = request.need("mobileno");
        if (!mobile.matches("1\\d{10}")) {
            return Xml.error("66230001", "The phone number must have 11 digits.");
        }
        String[] op = operator(mobile);
        if (op == null) {
            return Xml.error("66230002", "No operator tops up " + mobile.substring(0, 3) + " numbers yet.");
        }
        long amount = Long.parseLong(request.need("amount"));
        boolean listed = false;
        for (long a : AMOUNTS) {
            listed |= a == amount;
        }
        if (!listed) {
            return Xml.error("66230003", "This amount cannot be topped up.");
        }
        long fee = amount - amount * 4 / 1000;
        String token = Orders.create(account, fee, op[1] + " top-up " + amount / 100 + " yuan, " + mobile,
                "com.gardatec.android.PhoneRechargeActivity");
        TOP_UPS.computeIfAbsent(account.uin, u -> new ArrayList<>())
                .add(0, new TopUp(token, Orders.get(token).transactionId, op[0], mobile, amount));
        return Xml.ok().add("token_id", token).add("amount", amount).add("total_fee", fee)
                .add("mobileno", mobile).add("sp_name", op[1]).toString();
    }

    /** cl_mobilecharge_history_que.cgi: the numbers ordered for, newest first. */
    static synchronized Object numbers(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Set<String> numbers = new LinkedHashSet<>();
        for (TopUp t : TOP_UPS.getOrDefault(account.uin, new ArrayList<>())) {
            numbers.add(t.mobile);
        }
        return Xml.ok().add("mobilestr", String.join("|", numbers)).toString();
    }

    /** cl_mobilecharge_query_conf.cgi: the operators' customer service. */
    static Object conf(Request request) {
        Xml xml = Xml.ok();
        for (String[] op : OPERATORS) {
            xml.item("record", "spname", op[0], "name", op[1], "phone", op[2], "qq", op[3], "servicetime", op[4]);
        }
        return xml.toString();
    }

    /** cl_mobilecharge_order_que.cgi: a page of this account's orders of the period. */
    static synchronized Object orders(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String from = request.need("startdate");
        String to = request.need("enddate");
        List<TopUp> found = new ArrayList<>();
        for (TopUp t : TOP_UPS.getOrDefault(account.uin, new ArrayList<>())) {
            if (t.day.compareTo(from) >= 0 && t.day.compareTo(to) <= 0) {
                found.add(t);
            }
        }
        int offset = Integer.parseInt(request.get("offset", "0"));
        int limit = Integer.parseInt(request.get("limit", "5"));
        Xml xml = Xml.ok().add("count", found.size());
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            TopUp t = found.get(i);
            xml.item("record", "transid", t.transId, "spname", t.spname, "chgmobile", t.mobile, "amount", t.amount,
                    "submittime", t.time, "state", Orders.get(t.tokenId).paid ? "Topped up" : "Awaiting payment");
        }
        return xml.toString();
    }
}
