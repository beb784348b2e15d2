/*
 * Part of the stand-in back end (see StandInServer): utility bills (water, electricity, gas,
 * heating) paid through the pay center.
 *
 *   cl_life_query_conf.cgi   req_type 1: the bill types; 2 (type_id): the cities where a type can
 *                            be paid; 3 (type_id, city_id): the companies there; 4 (type_id,
 *                            city_id): this wallet's history, one pair per company with the bill
 *                            account numbers it placed orders for, newest first, ";"-separated.
 *   cl_life_query_fee.cgi    city_id, type_id, company_id, account: the bill that is due. The
 *                            amount follows from the account number (8 to 12 digits); a bill that
 *                            was paid this month is settled and answers 66100000 (no bill due).
 *   cl_life_confirm_pay.cgi  the fee answer's trans_id, total_fee and attach with the same bill:
 *                            a payable order (Orders.create) whose token_id the app pays.
 *
 * A paid order settles its bill (Orders.get(token).paid). The bill's name travels as Base64 of
 * GB2312 text, as the app decodes it.
 */
package com.gardatec.standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LifeScripts {

    /** type_id, name, imageid (the app has icons for these), companies ("%s" is the city). */
    static final String[][] TYPES = {
        {"1", "Water", "10013", "%s Waterworks|%s Water Services"},
        {"2", "Electricity", "10014", "State Grid %s"},
        {"3", "Gas", "10012", "%s Gas Group|%s Natural Gas"},
        {"4", "Heating", "10016", "%s Heating Co."},
    };

    /** city_id, name, the types paid there. */
    static final String[][] CITIES = {
        {"10", "Beijing", "1 2 3 4"},
        {"21", "Shanghai", "1 2 3"},
        {"20", "Guangzhou", "1 2"},
    };

    /** A bill that cl_life_query_fee answered; confirm_pay turns it into an order. */
    static final class Bill {
        final String uin, type, city, company, account, month, transId;
        final long fee;
        String tokenId;

        Bill(String uin, String type, String city, String company, String account, String month, String transId, long fee) {
            this.uin = uin;
            this.type = type;
            this.city = city;
            this.company = company;
            this.account = account;
            this.month = month;
            this.transId = transId;
            this.fee = fee;
        }

        boolean paid() {
            return tokenId != null && Orders.get(tokenId).paid;
        }
    }

    private static final Map<String, Bill> BILLS = new LinkedHashMap<>();
    /** The bills each wallet ordered, newest first. */
    private static final Map<String, List<Bill>> ORDERED = new HashMap<>();
    private static long seq = System.currentTimeMillis() % 1000000L;

    public static void register() {
        Scripts.add("cl_life_query_conf.cgi", LifeScripts::conf);
        Scripts.add("cl_life_query_fee.cgi", LifeScripts::fee);
        Scripts.add("cl_life_confirm_pay.cgi", LifeScripts::confirm);
    }

    static String[] type(String id) {
        for (String[] t : TYPES) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return null;
    }

    static String[] city(String typeId, String id) {
        for (String[] c : CITIES) {
            if (c[0].equals(id) && (" " + c[2] + " ").contains(" " + typeId + " ")) {
                return c;
            }
        }
        return null;
    }

    /** The companies of a type in a city: id (type, city, number) and name. */
    static List<String[]> companies(String[] type, String[] city) {
        List<String[]> list = new ArrayList<>();
        String[] names = type[3].split("\\|");
        for (int i = 0; i < names.length; i++) {
            list.add(new String[] {type[0] + city[0] + (i + 1), String.format(names[i], city[1])});
        }
        return list;
    }

    /** cl_life_query_conf.cgi */
    static synchronized Object conf(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String reqType = request.need("req_type");
        Xml xml = Xml.ok();
        if ("1".equals(reqType)) {
            for (String[] t : TYPES) {
                xml.item("type", "id", t[0], "name", t[1], "imageid", t[2]);
            }
            return xml.toString();
        }
        String[] type = type(request.need("type_id"));
        if (type == null) {
            return Xml.error("66240001", "This kind of bill cannot be paid here.");
        }
        if ("2".equals(reqType)) {
            for (String[] c : CITIES) {
                if (city(type[0], c[0]) != null) {
                    xml.item("city", "id", c[0], "name", c[1]);
                }
            }
            return xml.toString();
        }
        String[] city = city(type[0], request.need("city_id"));
        if (city == null) {
            return Xml.error("66240002", "No " + type[1].toLowerCase() + " bills can be paid in this area.");
        }
        if ("3".equals(reqType)) {
            for (String[] c : companies(type, city)) {
                xml.item("company", "id", c[0], "name", c[1]);
            }
            return xml.toString();
        }
        Map<String, Set<String>> history = new LinkedHashMap<>();
        for (Bill b : ORDERED.getOrDefault(account.uin, new ArrayList<>())) {
            if (b.type.equals(type[0]) && b.city.equals(city[0])) {
                history.computeIfAbsent(b.company, k -> new LinkedHashSet<>()).add(b.account);
            }
        }
        for (Map.Entry<String, Set<String>> e : history.entrySet()) {
            xml.item("pair", "company", e.getKey(), "history", String.join(";", e.getValue()));
        }
        return xml.toString();
    }

    /** The company of a request (with its type and city), or null. */
    private static String[] company(Request request) {
        String[] type = type(request.need("type_id"));
        String[] city = type == null ? null : city(type[0], request.need("city_id"));
        if (city == null) {
            return null;
        }
        for (String[] c : companies(type, city)) {
            if (c[0].equals(request.need("company_id"))) {
                return new String[] {type[0], city[0], c[0], type[1] + " bill, " + c[1]};
            }
        }
        return null;
    }

    /** cl_life_query_fee.cgi: the bill that is due for the account. */
    static synchronized Object fee(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String[] company = company(request);
        if (company == null) {
            return Xml.error("66240003", "This company does not take payments here.");
        }
        String number = request.need("account");
        if (!number.matches("\\d{8,12}")) {
            return Xml.error("66240004", "The account number has 8 to 12 digits; you find it on your bill.");
        }
        String month = Accounts.now().substring(0, 7);
        for (Bill b : BILLS.values()) {
            if (b.company.equals(company[2]) && b.account.equals(number) && b.month.equals(month) && b.paid()) {
                return Xml.error("66100000", "This bill has been paid.");
            }
        }
        long fee = 1000 + Long.parseLong(number) * 7919 % 30000;
        String transId = "life" + month.replace("-", "") + (++seq);
        BILLS.put(transId, new Bill(account.uin, company[0], company[1], company[2], number, month, transId, fee));
        String name = company[3] + ", " + month;
        return Xml.ok().add("trans_id", transId).add("total_fee", fee)
                .add("name", Xml.gb2312(name))
                .add("attach", month).toString();
    }

    /** cl_life_confirm_pay.cgi: the order of a queried bill. */
    static synchronized Object confirm(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Bill bill = BILLS.get(request.need("trans_id"));
        String[] company = company(request);
        if (bill == null || company == null || !bill.uin.equals(account.uin) || !bill.company.equals(company[2])
                || !bill.account.equals(request.need("account")) || !bill.month.equals(request.need("attach"))
                || !String.valueOf(bill.fee).equals(request.need("total_fee"))) {
            return Xml.error("66240005", "The bill has changed. Please query the fee again.");
        }
        if (bill.paid()) {
            return Xml.error("66100000", "This bill has been paid.");
        }
        bill.tokenId = Orders.create(account, bill.fee, company[3] + ", account " + bill.account,
                "com.gardatec.android.LifePayActivity");
        List<Bill> ordered = ORDERED.computeIfAbsent(account.uin, u -> new ArrayList<>());
        ordered.add(0, bill);
        return Xml.ok().add("token_id", bill.tokenId).add("total_fee", bill.fee).toString();
    }
}
