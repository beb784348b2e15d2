/*
 * Part of the stand-in back end (see StandInServer): prepaid (sun) cards and their sales
 * outlets.
 *
 * Cards: the few cards in CARDS, each with its number, password, balance (fen) and transactions.
 * A card whose password must be reset first (mustReset) answers
 * 66221162 until cl_sun_card_changepassword.cgi gives it a new one. Passwords arrive as
 * PassWdEncUtil's stand-in cipher text (LoginScripts.plain reads them). A wrong number or
 * password answers 66221160. These scripts need a logged-in session.
 * - cl_sun_card_query_balance.cgi (card_number, passwd): the card's balance.
 * - cl_sun_card_charge.cgi (card_number, passwd, amount in fen): moves the amount from the card
 *   to the account's balance (AccountScripts.record, RECHARGE); answers the card's balance.
 * - cl_sun_card_query_bank_detail.cgi (card_number, passwd, s_time, e_time as yyyyMMdd, offset,
 *   limit): the card's transactions of the period, newest first, total and `record`s
 *   {amount, balance, date yyyyMMddHHmmss, type 1 issued / 2 wallet recharge}.
 * - cl_sun_card_changepassword.cgi (card_number, old_passwd, new_passwd).
 * Outlets (no session needed):
 * - cl_sun_card_query_city.cgi: the provinces and cities that have outlets,
 *   <province><name/><city><name/></city>...</province>.
 * - cl_sun_card_query_point.cgi (GET; province, city, offset, limit): the city's outlets, total
 *   and `record`s {subbranch_name, address (both Base64 of GB2312 text), tel}.
 */
package com.gardatec.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PrepaidScripts {

    static final String MUST_RESET = "66221162";

    /** One movement on a card; amount in fen, balance after it. */
    static final class Move {
        final Date time;
        final String type;
        final long amount, balance;

        Move(Date time, String type, long amount, long balance) {
            this.time = time;
            this.type = type;
            this.amount = amount;
            this.balance = balance;
        }
    }

    static final class Card {
        final String number;
        String password;
        long balance;
        boolean mustReset;
        final List<Move> moves = new ArrayList<>();

        /** A card sold daysAgo days ago with value fen on it. */
        Card(String number, String password, long value, int daysAgo, boolean mustReset) {
            this.number = number;
            this.password = password;
            this.balance = value;
            this.mustReset = mustReset;
            moves.add(new Move(daysAgo(daysAgo), "1", value, value));
        }

        /** An earlier recharge of a wallet from this card. */
        Card spent(long amount, int daysAgo) {
            balance -= amount;
            moves.add(new Move(daysAgo(daysAgo), "2", amount, balance));
            return this;
        }
    }

    static Date daysAgo(int days) {
        return new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
    }

    private static final Map<String, Card> CARDS = new LinkedHashMap<>();

    static {
        for (Card c : new Card[] {
            new Card("8800100020003001", "135790", 50000, 3, false),
            new Card("8800100020003002", "246800", 30000, 10, true).spent(5000, 6).spent(2000, 2),
            new Card("8800100020003003", "112233", 10000, 5, false),
        }) {
            CARDS.put(c.number, c);
        }
    }

    /** Provinces, their cities, and each city's districts (one outlet each) and phone area code. */
    static final String[][] CITIES = {
        {"Guangdong", "Guangzhou", "020", "Tianhe", "Yuexiu", "Haizhu"},
        {"Guangdong", "Shenzhen", "0755", "Futian", "Luohu", "Nanshan", "Bao'an", "Longgang", "Yantian", "Longhua"},
        {"Beijing", "Beijing", "010", "Dongcheng", "Xicheng", "Chaoyang", "Haidian"},
        {"Shanghai", "Shanghai", "021", "Huangpu", "Xuhui", "Pudong"},
    };

    public static void register() {
        Scripts.add("cl_sun_card_query_balance.cgi", request -> withCard(request, "passwd", PrepaidScripts::balance));
        Scripts.add("cl_sun_card_charge.cgi", request -> withCard(request, "passwd", PrepaidScripts::charge));
        Scripts.add("cl_sun_card_query_bank_detail.cgi", request -> withCard(request, "passwd", PrepaidScripts::detail));
        Scripts.add("cl_sun_card_changepassword.cgi", request -> withCard(request, "old_passwd", PrepaidScripts::changePassword));
        Scripts.add("cl_sun_card_query_city.cgi", PrepaidScripts::cities);
        Scripts.add("cl_sun_card_query_point.cgi", PrepaidScripts::points);
    }

    interface CardScript {
        String answer(Request request, Accounts.Account account, Card card);
    }

    /**
     * Checks the session and the card's number and password (read from the named parameter),
     * then answers with the script. Only the password change may act on a card that must be reset.
     */
    static synchronized Object withCard(Request request, String passwordParam, CardScript script) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Card card = CARDS.get(request.need("card_number"));
        if (card == null || !card.password.equals(LoginScripts.plain(request.need(passwordParam)))) {
            return Xml.error("66221160", "The card number or password is wrong.");
        }
        if (card.mustReset && !"old_passwd".equals(passwordParam)) {
            return Xml.error(MUST_RESET, "Please set a new password for this card first.");
        }
        return script.answer(request, account, card);
    }

    static String balance(Request request, Accounts.Account account, Card card) {
        return Xml.ok().add("balance", card.balance).toString();
    }

    static String charge(Request request, Accounts.Account account, Card card) {
        long amount = Long.parseLong(request.need("amount"));
        if (amount <= 0) {
            return Xml.error("66221164", "Enter an amount above zero.");
        }
        if (amount > card.balance) {
            return Xml.error("66221165", "The card balance is not enough.");
        }
        card.balance -= amount;
        card.moves.add(new Move(new Date(), "2", amount, card.balance));
        account.balance += amount;
        AccountScripts.record(account, AccountScripts.RECHARGE, amount, null, null,
                "Recharge from prepaid card " + card.number.substring(card.number.length() - 4));
        return Xml.ok().add("balance", card.balance).toString();
    }

    static String detail(Request request, Accounts.Account account, Card card) {
        String from = request.need("s_time");
        String to = request.need("e_time");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        List<Move> found = new ArrayList<>();
        for (Move m : card.moves) {
            String d = day.format(m.time);
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                found.add(0, m);
            }
        }
        int offset = Integer.parseInt(request.get("offset", "0"));
        int limit = Integer.parseInt(request.get("limit", "5"));
        Xml xml = Xml.ok().add("total", found.size());
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            Move m = found.get(i);
            xml.item("record", "amount", m.amount, "balance", m.balance, "date", time.format(m.time), "type", m.type);
        }
        return xml.toString();
    }

    static String changePassword(Request request, Accounts.Account account, Card card) {
        String password = LoginScripts.plain(request.need("new_passwd"));
        if (password == null || password.length() < 6) {
            return Xml.error("66221163", "The new password has at least 6 characters.");
        }
        card.password = password;
        card.mustReset = false;
        return Xml.ok().toString();
    }

    static Object cities(Request request) {
        Xml xml = Xml.ok();
        for (int i = 0; i < CITIES.length; i++) {
            if (i > 0 && CITIES[i][0].equals(CITIES[i - 1][0])) {
                continue;
            }
            Xml province = new Xml().add("name", CITIES[i][0]);
            for (String[] c : CITIES) {
                if (c[0].equals(CITIES[i][0])) {
                    province.item("city", "name", c[1]);
                }
            }
            xml.add("province", province);
        }
        return xml.toString();
    }

    static Object points(Request request) {
        String province = request.need("province");
        String city = request.need("city");
        String[] found = null;
        for (String[] c : CITIES) {
            if (c[0].equals(province) && c[1].equals(city)) {
                found = c;
            }
        }
        int count = found == null ? 0 : found.length - 3;
        int offset = Integer.parseInt(request.get("offset", "0"));
        int limit = Integer.parseInt(request.get("limit", "5"));
        Xml xml = Xml.ok().add("total", count);
        for (int i = offset; i < Math.min(count, offset + limit); i++) {
            String district = found[3 + i];
            xml.item("record", "subbranch_name", Xml.gb2312(city + " " + district + " service hall"),
                    "address", Xml.gb2312("No. " + (18 + 7 * i) + " " + district + " Road, " + city),
                    "tel", found[2] + "-8800" + (1001 + i));
        }
        return xml.toString();
    }

}
