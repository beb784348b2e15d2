/*
 * Part of the stand-in back end (see StandInServer): lottery betting.
 *
 * cl_caipiao_buy_lottery.cgi buys a bet for the issue on sale; cl_caipiao_track_buy_lottery.cgi
 * buys the same bet for `count` issues from that one on (a chase; rule 2 stops after a win). The
 * bet is checked as the bet screen builds it: lstcode (or betinfo "lstcode:yuan per issue") is
 * bets joined by '-', each "numbers|subtype|betWay|multiple" ("numbers|betWay|multiple" for a
 * game without plays; dlt adds "|0"), with the plays and bet ways of LotteryScripts' game table.
 * A pick's bets are counted by the game's rules, and money (fen per issue) must be 2 yuan per bet
 * times the multiple. The buyer must have a lottery nickname (66221184 otherwise), and the sign is
 * the app's Md5EncUtil sign over the parameters in the order sent.
 *
 * The answer places an order in the pay center (Orders.create) and hands its token_id back:
 * 66221182 (pay in the pay center) or 66221183 (the balance is short; pay by card there). The bet
 * goes to the account's bets (LotteryMyScripts.addBet), listed once its order is paid.
 */
package com.gardatec.standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class LotteryBetScripts {

    /**
     * The digit games' plays: positions (one group of digits each, bets = the product of their
     * sizes), or a group play (k of the chosen digits, times a factor: group of 3 counts each pair
     * twice), or big/small-odd/even (one code 00..15 per bet).
     */
    private static final Map<String, int[]> DIGIT_PLAYS = new HashMap<>();
    private static final int POSITIONS = 0;
    private static final int GROUP = 1;
    private static final int DXDS = 2;

    static {
        DIGIT_PLAYS.put("ssc|12", new int[] {POSITIONS, 5});
        DIGIT_PLAYS.put("ssc|5", new int[] {POSITIONS, 5});
        DIGIT_PLAYS.put("ssc|3", new int[] {POSITIONS, 3});
        DIGIT_PLAYS.put("ssc|2", new int[] {POSITIONS, 2});
        DIGIT_PLAYS.put("ssc|1", new int[] {POSITIONS, 1});
        DIGIT_PLAYS.put("ssc|15", new int[] {GROUP, 2, 2});
        DIGIT_PLAYS.put("ssc|16", new int[] {GROUP, 3, 1});
        DIGIT_PLAYS.put("ssc|11", new int[] {DXDS});
        DIGIT_PLAYS.put("3d|1", new int[] {POSITIONS, 3});
        DIGIT_PLAYS.put("3d|2", new int[] {GROUP, 2, 2});
        DIGIT_PLAYS.put("3d|3", new int[] {GROUP, 3, 1});
    }

    /** A bet that the rules refuse; its message is the answer's retmsg. */
    private static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static void register() {
        Scripts.add("cl_caipiao_buy_lottery.cgi", request -> buy(request, false));
        Scripts.add("cl_caipiao_track_buy_lottery.cgi", request -> buy(request, true));
    }

    static String buy(Request request, boolean track) throws Exception {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        if (!signOk(request)) {
            return Xml.error("66221189", "The request's sign is wrong.");
        }
        LotteryScripts.Game game = LotteryScripts.GAMES.get(request.need("lotid").toLowerCase());
        if (game == null || !"1".equals(game.owner)) {
            return Xml.error("66221190", "This lottery is not sold here.");
        }
        if (LotteryScripts.nickname(account) == null) {
            return Xml.error("66221184", "Not registered for the lottery yet.");
        }
        LotteryScripts.Issue issue = game.current(LotteryScripts.now());
        if (!issue.number.equals(request.need("issue"))) {
            return Xml.error("66221187", "Sales of issue " + request.get("issue") + " have closed. Please bet on issue "
                    + issue.number + ".");
        }
        long money = Long.parseLong(request.need("money"));
        String lstcode;
        int count = 1;
        if (track) {
            String betinfo = request.need("betinfo");
            int colon = betinfo.lastIndexOf(':');
            lstcode = betinfo.substring(0, Math.max(colon, 0));
            count = Integer.parseInt(request.need("count"));
            if (colon < 0 || Long.parseLong(betinfo.substring(colon + 1)) * 100 != money) {
                return Xml.error("66221188", "The chase's money per issue does not match.");
            }
            if (count < 2 || count > 30 || !request.need("rule").matches("[12]")) {
                return Xml.error("66221188", "A chase covers 2 to 30 issues.");
            }
        } else {
            lstcode = request.need("lstcode");
        }
        long fen;
        try {
            fen = 200 * bets(game, lstcode);
        } catch (Refused e) {
            return Xml.error("66221188", e.getMessage());
        } catch (RuntimeException e) {
            return Xml.error("66221188", "The bet " + lstcode + " cannot be read.");
        }
        if (fen != money) {
            return Xml.error("66221188", "The bet costs " + fen / 100 + " yuan per issue, not " + money / 100.0 + ".");
        }
        String name = game.name + ", issue " + issue.number + (count > 1 ? " and the next " + (count - 1) : "");
        String tokenId = Orders.create(account, money * count, name, "com.gardatec.android.LotteryActivity");
        LotteryMyScripts.addBet(account, game.type, issue.number, lstcode, money, count, tokenId);
        boolean shortOfMoney = account.balance - account.freeze < money * count;
        return new Xml().add("retcode", shortOfMoney ? "66221183" : "66221182")
                .add("retmsg", shortOfMoney ? "Your balance is not enough; pay by bank card." : "Please pay for your bet.")
                .add("token_id", tokenId).add("drawtime", LotteryScripts.TIME.format(issue.draw)).toString();
    }

    /** The bets (2 yuan each, times their multiple) of a lstcode: picks joined by '-'. */
    static long bets(LotteryScripts.Game game, String lstcode) throws Refused {
        long total = 0;
        for (String pick : lstcode.split("-")) {
            String[] fields = pick.split("\\|");
            if ("dlt".equals(game.type) && fields.length == 4) {
                fields = new String[] {fields[0], fields[1], fields[2]};
            }
            boolean plays = game.subtypes.length > 0;
            if (fields.length != (plays ? 4 : 3)) {
                throw new Refused("The bet " + pick + " cannot be read.");
            }
            String subtype = plays ? fields[1] : null;
            String betWay = fields[fields.length - 2];
            int multiple = Integer.parseInt(fields[fields.length - 1]);
            if (plays && !listed(game.subtypes, subtype) || !listed(game.betWays, betWay) || multiple < 1) {
                throw new Refused("The bet " + pick + " names no play of " + game.name + ".");
            }
            long bets = game.digits ? digitBets(game, subtype, fields[0]) : ballBets(game, fields[0]);
            if (bets < 1 || (bets == 1) != "1".equals(betWay)) {
                throw new Refused("The bet " + pick + " does not hold the numbers of its play.");
            }
            total += bets * multiple;
        }
        return total;
    }

    private static boolean listed(String[][] options, String id) {
        for (String[] option : options) {
            if (option[0].equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ball games: the main numbers (count of 1..max), then after ';' the extra ones when they come
     * from a pool of their own (a special number drawn from the main pool is not picked).
     */
    private static long ballBets(LotteryScripts.Game game, String numbers) {
        String[] zones = numbers.split(";");
        boolean extra = game.extra > 0 && game.extraMax != game.max;
        if (zones.length != (extra ? 2 : 1)) {
            return 0;
        }
        long bets = choose(distinct(zones[0], game.max, 1), game.count);
        return extra ? bets * choose(distinct(zones[1], game.extraMax, 1), game.extra) : bets;
    }

    private static long digitBets(LotteryScripts.Game game, String subtype, String digits) {
        int[] play = DIGIT_PLAYS.get(game.type + "|" + subtype);
        if (play[0] == DXDS) {
            return digits.matches("\\d\\d") && Integer.parseInt(digits) <= 15 ? 1 : 0;
        }
        String[] groups = digits.split(",", -1);
        if (play[0] == GROUP) {
            return choose(distinct(digits, 9, 0), play[1]) * play[2];
        }
        if (groups.length != play[1]) {
            return 0;
        }
        long bets = 1;
        for (String group : groups) {
            bets *= distinct(String.join(",", group.split("")), 9, 0);
        }
        return bets;
    }

    /** How many different numbers from..max a comma list holds, or -1 if it holds another. */
    private static int distinct(String list, int max, int from) {
        Set<Integer> seen = new HashSet<>();
        for (String n : list.split(",", -1)) {
            int v = Integer.parseInt(n);
            if (v < from || v > max || !seen.add(v)) {
                return -1;
            }
        }
        return seen.size();
    }

    private static long choose(int n, int k) {
        if (n < k) {
            return 0;
        }
        return factorial(n).divide(factorial(k).multiply(factorial(n - k))).longValueExact();
    }

    private static BigInteger factorial(int n) {
        BigInteger out = BigInteger.ONE;
        for (int i = 2; i <= n; i++) {
            out = out.multiply(BigInteger.valueOf(i));
        }
        return out;
    }

    /**
     * The app's Md5EncUtil sign (keyed by wal_login's trans_seq, 1) over the request's parameters
     * in name order (the app sends them so, but a co-buy's content goes last), the URL's own ver
     * and chv aside. The app URL-encodes the whole req_text, so a space that it signed (endtime's)
     * arrives as '+' in the query: both readings are tried.
     */
    public static boolean signOk(Request request) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(request.params).entrySet()) {
            if (!param.getKey().matches("ver|chv|sign")) {
                text.append(text.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        text.append("&key=standin-sign-key-1");
        return md5(text.toString()).equals(request.get("sign")) || md5(text.toString().replace('+', ' ')).equals(request.get("sign"));
    }

    private static String md5(String text) throws Exception {
        return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
