/*
 * Part of the stand-in back end (see StandInServer): recharging the wallet balance with phone
 * recharge cards (cl_query_card.cgi, cl_confirm_charge.cgi) and the card recharge records
 * (cl_charge_card_record.cgi).
 *
 * Card kinds, in the order the app's screen expects them (its length checks go by position):
 * card_type 1 (17-digit number, 18-digit password), 2 (15 / 19), 3 (19 / 18). A card's value
 * (yuan) must be one of its kind's values and at most its kind's limit; the account is credited
 * with the value less the kind's rate (percent). The stand-in checks no card with a card issuer:
 * any number and password of the right lengths is a good card, once (a number already used by any
 * account is refused). Each account's recharges are kept in memory, newest first.
 */
package com.gardatec.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhoneCardScripts {

    /** One card kind: what cl_query_card lists, and its supplier's contact for the records. */
    static final class Kind {
        final String type, name, values, supplier, tel, qq, hours;
        final int rate, numberLength, passwordLength;
        final long max;

        Kind(String type, String name, int rate, long max, String values, int numberLength, int passwordLength,
                String supplier, String tel, String qq, String hours) {
            this.type = type;
            this.name = name;
            this.rate = rate;
            this.max = max;
            this.values = values;
            this.numberLength = numberLength;
            this.passwordLength = passwordLength;
            this.supplier = supplier;
            this.tel = tel;
            this.qq = qq;
            this.hours = hours;
        }
    }

    static final Kind[] KINDS = {
        new Kind("1", "China Mobile card", 4, 50000, "10|20|30|50|100|300|500", 17, 18,
                "Mobile card service", "400-810-1001", "800010001", "09:00-21:00"),
        new Kind("2", "China Unicom card", 5, 50000, "20|30|50|100|300|500", 15, 19,
                "Unicom card service", "400-810-1002", "800010002", "09:00-18:00"),
        new Kind("3", "China Telecom card", 5, 10000, "50|100", 19, 18,
                "Telecom card service", "400-810-1003", "800010003", "09:00-18:00"),
    };

    /** One recharge of an account. Amounts in fen. */
    static final class Charge {
        final long time = System.currentTimeMillis();
        final String timeText = Accounts.now();
        final String cardId;
        final long value, fee;
        final Kind kind;

        Charge(String cardId, long value, long fee, Kind kind) {
            this.cardId = cardId;
            this.value = value;
            this.fee = fee;
            this.kind = kind;
        }
    }

    private static final Map<String, List<Charge>> CHARGES = new HashMap<>();
    private static final Set<String> USED = new HashSet<>();

    public static void register() {
        Scripts.add("cl_query_card.cgi", PhoneCardScripts::queryCard);
        Scripts.add("cl_confirm_charge.cgi", PhoneCardScripts::confirmCharge);
        Scripts.add("cl_charge_card_record.cgi", PhoneCardScripts::records);
    }

    /** cl_query_card.cgi: the card kinds. */
    static Object queryCard(Request request) {
        if (Accounts.session(request) == null) {
            return Accounts.noSession();
        }
        Xml xml = Xml.ok();
        for (Kind k : KINDS) {
            xml.item("record", "name", k.name, "rate", k.rate, "max", k.max, "card_type", k.type,
                    "cardvalue", k.values);
        }
        return xml.toString();
    }

    /** cl_confirm_charge.cgi: checks the card and credits the balance. */
    static synchronized Object confirmCharge(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        if (!account.uin.equals(request.need("income_uin"))) {
            return Xml.error("66200001", "The card can only recharge your own account.");
        }
        String number = request.need("card_serial");
        String password = request.need("card_passwd");
        String valueText = request.need("card_value");
        Kind kind = null;
        for (Kind k : KINDS) {
            if (k.type.equals(request.need("card_type"))) {
                kind = k;
            }
        }
        if (kind == null) {
            return Xml.error("66200002", "Unknown card type.");
        }
        if (number.length() != kind.numberLength) {
            return Xml.error("66200003", "The card number must have " + kind.numberLength + " digits.");
        }
        if (password.length() != kind.passwordLength) {
            return Xml.error("66200004", "The card password must have " + kind.passwordLength + " digits.");
        }
        if (!("|" + kind.values + "|").contains("|" + valueText + "|")) {
            return Xml.error("66200005", "A " + kind.name + " has no value of " + valueText + " yuan.");
        }
        long value = Long.parseLong(valueText) * 100;
        if (value > kind.max) {
            return Xml.error("66200006", "The card value is above the limit.");
        }
        if (!USED.add(kind.type + number)) {
            return Xml.error("66200007", "This card has already been used.");
        }
        long fee = value * kind.rate / 100;
        account.balance += value - fee;
        CHARGES.computeIfAbsent(account.uin, u -> new ArrayList<>()).add(0, new Charge(number, value, fee, kind));
        String billno = "CC" + System.currentTimeMillis();
        return Xml.ok().add("sp_billno", billno).add("cft_billno", "1000" + billno.substring(2)).toString();
    }

    /** cl_charge_card_record.cgi: this account's recharges of the period, a page at a time. */
    static synchronized Object records(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        long days;
        switch (request.get("query_type", "three_month")) {
        case "one_week":
            days = 7;
            break;
        case "one_month":
            days = 30;
            break;
        default:
            days = 91;
        }
        long since = System.currentTimeMillis() - days * 24 * 3600 * 1000;
        List<Charge> found = new ArrayList<>();
        for (Charge c : CHARGES.getOrDefault(account.uin, new ArrayList<>())) {
            if (c.time >= since) {
                found.add(c);
            }
        }
        int limit = Integer.parseInt(request.get("limit", "5"));
        int page = Integer.parseInt(request.get("page", "0"));
        Xml xml = Xml.ok().add("total_number", found.size());
        for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) {
            Charge c = found.get(i);
            xml.item("record", "card_id", c.cardId, "card_value", c.value, "charge_status", "Credited",
                    "pay_front_time", c.timeText, "real_charge_value", c.value - c.fee, "svr_fee", c.fee,
                    "supply_name", c.kind.supplier, "supply_qq", c.kind.qq, "supply_tel", c.kind.tel,
                    "supply_contact_time", c.kind.hours);
        }
        return xml.toString();
    }
}
