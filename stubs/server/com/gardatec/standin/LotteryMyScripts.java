/*
 * Part of the stand-in back end (see StandInServer): my lottery bets. Each account keeps its bets
 * in memory: single-issue bets (order type 1), chases over several issues (3), co-buys that it
 * started (2) and co-buys that it joined (4). A new account's list is seeded with a few bets of
 * each type on drawn and open issues, so the screens have records before anything is bought.
 * Results come from LotteryScripts' draws, by a simplified rule: each main or extra number missed
 * drops one prize level (at least half of the main numbers must match); a digit game matches the
 * bet's digits against the last digits drawn, and each digit fewer is one level lower.
 *
 * Other areas add bets with addBet: a bet bought through an order is listed once that order is
 * paid. The co-buy hall (LotteryCoorScripts) starts and joins co-buys here (startCoBuy, joinCoBuy)
 * and lists the open ones (coBuys); their shares count once their orders are paid. Buying again
 * (cl_caipiao_buy_lottery / cl_caipiao_track_buy_lottery) makes such an order here only while
 * the betting area's scripts are absent; theirs answer when they are registered.
 */
package com.gardatec.standin;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public final class LotteryMyScripts {

    /** A co-buy: one bet whose cost is split into shares that several buyers take. */
    static final class CoBuy {
        final String id;
        final String starterUin;
        final String starterNick;
        final String title;
        final String content;
        final int strokes;
        final long perStrokeFen;
        final int minimum;
        final int pushMoney;
        /** Shares taken in all, and those of the wallet accounts among the buyers. */
        int sold;
        final Map<String, Integer> shares = new LinkedHashMap<>();
        /** Shares bought through orders not paid yet: uin, shares, token_id. */
        final List<Object[]> unpaid = new ArrayList<>();
        /** Who sees the numbers: 0 everyone, 1 everyone after the draw, 2 the buyers. */
        String keepSecret = "0";
        boolean cancelled;

        CoBuy(String id, String starterUin, String starterNick, String title, String content, int strokes,
                long perStrokeFen, int minimum, int pushMoney) {
            this.id = id;
            this.starterUin = starterUin;
            this.starterNick = starterNick;
            this.title = title;
            this.content = content;
            this.strokes = strokes;
            this.perStrokeFen = perStrokeFen;
            this.minimum = minimum;
            this.pushMoney = pushMoney;
        }
    }

    /** One bet of an account: its numbers on one issue, or on successive issues for a chase. */
    public static final class Bet {
        final String id;
        final LotteryScripts.Game game;
        final String orderType;
        public final String lstCode;
        /** The cost of one issue (a co-buy: the whole scheme). */
        public final long feeFen;
        public final List<LotteryScripts.Issue> issues;
        final ZonedDateTime created;
        /** The order that pays for it, or null when paid. */
        final String tokenId;
        final CoBuy coBuy;

        Bet(String id, LotteryScripts.Game game, String orderType, String lstCode, long feeFen,
                List<LotteryScripts.Issue> issues, ZonedDateTime created, String tokenId, CoBuy coBuy) {
            this.id = id;
            this.game = game;
            this.orderType = orderType;
            this.lstCode = lstCode;
            this.feeFen = feeFen;
            this.issues = issues;
            this.created = created;
            this.tokenId = tokenId;
            this.coBuy = coBuy;
        }

        boolean listed() {
            if (tokenId == null) {
                return true;
            }
            Orders.Order order = Orders.get(tokenId);
            return order != null && order.paid;
        }
    }

    /** The winning bets per prize level of some numbers in one drawn issue, and their prize. */
    static final class Result {
        final int[] levels;
        long prizeFen;

        Result(int levelCount) {
            levels = new int[levelCount];
        }
    }

    private static final String[] ORDER_TYPE_NAMES = {"", "Single", "Co-buy I started", "Chase", "Co-buy I joined"};

    private static final Map<String, List<Bet>> BETS = new HashMap<>();
    private static final Map<String, CoBuy> CO_BUYS = new HashMap<>();
    private static long nextId = 1000;

    public static void register() {
        Scripts.add("cl_caipiao_query_buy_records.cgi", mine(LotteryMyScripts::buyRecords));
        Scripts.add("cl_caipiao_query_pot_detail.cgi", mine(LotteryMyScripts::potDetail));
        Scripts.add("cl_caipiao_query_track_detail.cgi", mine(LotteryMyScripts::trackDetail));
        Scripts.add("cl_caipiao_query_cooperate_detail.cgi", mine(LotteryMyScripts::cooperateDetail));
        Scripts.add("cl_caipiao_user_cancel_co_record.cgi", mine(LotteryMyScripts::cancelCoBuy));
    }

    /** A script of the logged-in account (the app sends its uid too), one at a time. */
    private interface AccountScript {
        String answer(Accounts.Account account, Request request);
    }

    private static Scripts.Script mine(AccountScript script) {
        return request -> {
            Accounts.Account account = Accounts.session(request);
            if (account == null) {
                return Accounts.noSession();
            }
            request.need("uid");
            synchronized (LotteryMyScripts.class) {
                settle();
                return script.answer(account, request);
            }
        };
    }

    /**
     * Adds a bet that an account has bought: lstCode as the app sends it, on one issue (issues 1)
     * or chased over that many successive issues from issue; feeFen is the cost of one issue. It
     * is listed once the order of tokenId is paid (null: at once). Returns the bet's id.
     */
    public static synchronized String addBet(Accounts.Account account, String type, String issue, String lstCode,
            long feeFen, int issues, String tokenId) {
        LotteryScripts.Game game = LotteryScripts.GAMES.get(type.toLowerCase());
        LotteryScripts.Issue first = game.byNumber(issue);
        Bet bet = new Bet(newId(), game, issues > 1 ? "3" : "1", lstCode, feeFen, chase(first, issues),
                LotteryScripts.now(), tokenId, null);
        bets(account).add(0, bet);
        return bet.id;
    }

    /**
     * Adds a co-buy of lstCode on one issue, started by its starterUin: a wallet account (which
     * lists it among its bets) or a lottery user off the wallet (account null). The starter's own
     * shares count, and the co-buy is open to others, once the order of tokenId is paid (null: at
     * once).
     */
    static synchronized void startCoBuy(Accounts.Account account, CoBuy coBuy, LotteryScripts.Issue issue, String lstCode,
            int own, String tokenId) {
        List<Bet> list = account == null ? BETS.computeIfAbsent(coBuy.starterUin, uin -> new ArrayList<>()) : bets(account);
        CO_BUYS.put(coBuy.id, coBuy);
        list.add(0, new Bet(coBuy.id, issue.game, "2", lstCode, coBuy.strokes * coBuy.perStrokeFen, List.of(issue),
                LotteryScripts.now(), tokenId, coBuy));
        coBuy.unpaid.add(new Object[] {coBuy.starterUin, own, tokenId});
    }

    /** An account buys shares of a co-buy: they count, and it lists the co-buy, once the order of tokenId is paid. */
    static synchronized void joinCoBuy(Accounts.Account account, Bet scheme, int shares, String tokenId) {
        List<Bet> list = bets(account);
        list.removeIf(bet -> bet.coBuy == scheme.coBuy && !bet.listed());
        if (find(account, scheme.id) == null) {
            list.add(0, new Bet(scheme.id, scheme.game, "4", scheme.lstCode, scheme.feeFen, scheme.issues, LotteryScripts.now(),
                    tokenId, scheme.coBuy));
        }
        scheme.coBuy.unpaid.add(new Object[] {account.uin, shares, tokenId});
    }

    /** The co-buys open to others: their starters' bets, paid for; the shares of paid orders counted. */
    static synchronized List<Bet> coBuys() {
        settle();
        List<Bet> out = new ArrayList<>();
        for (Map.Entry<String, List<Bet>> list : BETS.entrySet()) {
            for (Bet bet : list.getValue()) {
                if (bet.coBuy != null && bet.coBuy.starterUin.equals(list.getKey()) && bet.listed()) {
                    out.add(bet);
                }
            }
        }
        return out;
    }

    /** Counts the shares of co-buy orders that have been paid since. */
    private static void settle() {
        for (CoBuy coBuy : CO_BUYS.values()) {
            coBuy.unpaid.removeIf(part -> {
                Orders.Order order = Orders.get((String) part[2]);
                if (part[2] != null && (order == null || !order.paid)) {
                    return false;
                }
                coBuy.shares.merge((String) part[0], (Integer) part[1], Integer::sum);
                coBuy.sold += (Integer) part[1];
                return true;
            });
        }
    }

    static String newId() {
        return String.valueOf(nextId++);
    }

    private static List<LotteryScripts.Issue> chase(LotteryScripts.Issue first, int count) {
        List<LotteryScripts.Issue> out = new ArrayList<>();
        for (LotteryScripts.Issue issue = first; out.size() < count; issue = issue.game.next(issue.draw)) {
            out.add(issue);
        }
        return out;
    }

    /** The bets of an account, newest first, seeded at its first use. */
    public static synchronized List<Bet> bets(Accounts.Account account) {
        List<Bet> bets = BETS.get(account.uin);
        if (bets == null) {
            bets = new ArrayList<>();
            BETS.put(account.uin, bets);
            seed(account, bets);
            bets.sort((a, b) -> b.created.compareTo(a.created));
        }
        return bets;
    }

    /** Eight single bets (two of them winning), two chases, a co-buy started and two joined. */
    private static void seed(Accounts.Account account, List<Bet> bets) {
        ZonedDateTime now = LotteryScripts.now();
        Random random = new Random(account.uin.hashCode());
        Map<String, LotteryScripts.Game> games = LotteryScripts.GAMES;
        LotteryScripts.Game ssq = games.get("ssq");
        LotteryScripts.Game d3 = games.get("3d");
        LotteryScripts.Issue ssqLast = ssq.drawnBefore(now);
        LotteryScripts.Issue d3Last = d3.drawnBefore(now);
        // a third prize (4 reds and the blue) and a direct 3D hit at twice the stake
        single(bets, ssqLast, partOf(ssqLast, 4) + "|1|1", 1);
        single(bets, d3Last, d3Last.winNum() + "|1|1|2", 2);
        single(bets, ssq.current(now), numbers(random, ssq) + "|1|2", 2);
        String[] others = {"qlc", "155", "ssc", "3d", "ssq"};
        for (int i = 0; i < others.length; i++) {
            LotteryScripts.Game game = games.get(others[i]);
            String code = "ssq".equals(game.type) ? numbers(random, game) + "|1|1" : numbers(random, game) + "|1|1|1";
            single(bets, game.history(now, 2 + i).get(1 + i), code, 1);
        }
        List<LotteryScripts.Issue> ssqDrawn = ssq.history(now, 3);
        LotteryScripts.Issue chaseStart = ssqDrawn.get(ssqDrawn.size() - 1);
        bets.add(new Bet(newId(), ssq, "3", numbers(random, ssq) + "|1|1", 200, chase(chaseStart, 10),
                boughtBefore(chaseStart, 3), null, null));
        List<LotteryScripts.Issue> d3Drawn = d3.history(now, 4);
        LotteryScripts.Issue d3Start = d3Drawn.get(d3Drawn.size() - 1);
        bets.add(new Bet(newId(), d3, "3", numbers(random, d3) + "|1|1|1", 200, chase(d3Start, 3),
                boughtBefore(d3Start, 3), null, null));

        String nick = LotteryScripts.nickname(account);
        CoBuy started = new CoBuy(newId(), account.uin, nick == null ? account.uin : nick, "Weekend ssq syndicate",
                "Fifty bets on the big draw, join in!", 100, 100, 5, 5);
        coBuy(bets, account, started, "2", ssq.current(now), numbers(random, ssq) + "|1|50", 10, 10);
        CoBuy lucky = new CoBuy(newId(), "luckystar", "LuckyStar", "LuckyStar's red run", "Steady picks, shared fun.",
                50, 200, 10, 8);
        // 3 reds and the blue: fourth prize, 50 times
        coBuy(bets, account, lucky, "4", ssqLast, partOf(ssqLast, 3) + "|1|50", 5, 45);
        CoBuy dragon = new CoBuy(newId(), "goldendragon", "GoldenDragon", "3D direct every night", "",
                20, 100, 0, 0);
        coBuy(bets, account, dragon, "4", d3.current(now), numbers(random, d3) + "|1|1|10", 2, 6);
    }

    private static void single(List<Bet> bets, LotteryScripts.Issue issue, String lstCode, int multiple) {
        bets.add(new Bet(newId(), issue.game, "1", lstCode, 200L * multiple, List.of(issue),
                boughtBefore(issue, 2), null, null));
    }

    /** A seed's purchase time: hours before its issue's sales close, and not after now. */
    private static ZonedDateTime boughtBefore(LotteryScripts.Issue issue, int hours) {
        ZonedDateTime time = issue.close().minusHours(hours);
        ZonedDateTime latest = LotteryScripts.now().minusMinutes(30L + hours);
        return time.isAfter(latest) ? latest : time;
    }

    private static void coBuy(List<Bet> bets, Accounts.Account account, CoBuy coBuy, String orderType,
            LotteryScripts.Issue issue, String lstCode, int mine, int others) {
        CO_BUYS.put(coBuy.id, coBuy);
        coBuy.shares.put(account.uin, mine);
        coBuy.sold = mine + others;
        bets.add(new Bet(coBuy.id, issue.game, orderType, lstCode, coBuy.strokes * coBuy.perStrokeFen, List.of(issue),
                boughtBefore(issue, 5), null, coBuy));
    }

    /** ssq numbers with `reds` red numbers and the blue one of a drawn issue, e.g. "02,05,07,11,20,33;09". */
    private static String partOf(LotteryScripts.Issue issue, int reds) {
        String[] drawn = issue.winNum().split("\\|");
        List<String> red = List.of(drawn[0].split(","));
        Set<Integer> mine = new TreeSet<>();
        for (int i = 0; i < reds; i++) {
            mine.add(Integer.parseInt(red.get(i)));
        }
        for (int n = 1; mine.size() < issue.game.count; n++) {
            if (!red.contains(String.format("%02d", n))) {
                mine.add(n);
            }
        }
        return join(mine) + ";" + drawn[1];
    }

    /** Main numbers (and the extras after ';') drawn at random by the game's rules. */
    static String numbers(Random random, LotteryScripts.Game game) {
        if (game.digits) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < game.count; i++) {
                out.append(i > 0 ? "," : "").append(random.nextInt(10));
            }
            return out.toString();
        }
        Set<Integer> main = new TreeSet<>();
        while (main.size() < game.count) {
            main.add(1 + random.nextInt(game.max));
        }
        if (!"ssq".equals(game.type)) {
            return join(main);
        }
        return join(main) + ";" + String.format("%02d", 1 + random.nextInt(game.extraMax));
    }

    private static String join(Set<Integer> numbers) {
        StringBuilder out = new StringBuilder();
        for (int n : numbers) {
            out.append(out.length() > 0 ? "," : "").append(String.format("%02d", n));
        }
        return out.toString();
    }

    /** What the bets of lstCode ("numbers|...|multiple", joined by '-') won in a drawn issue. */
    static Result result(String lstCode, LotteryScripts.Issue issue) {
        LotteryScripts.Game game = issue.game;
        Result result = new Result(game.prizes.length);
        String[] draw = issue.winNum().split("\\|");
        for (String entry : lstCode.split("-")) {
            String[] fields = entry.split("\\|");
            int multiple = Integer.parseInt(fields[fields.length - 1]);
            String[] parts = fields[0].split(";");
            int level;
            if (game.digits) {
                String mine = parts[0].replace(",", "");
                String drawn = draw[0].replace(",", "");
                level = drawn.endsWith(mine) ? game.count - mine.length() : -1;
            } else {
                int hits = hits(parts[0], draw[0]);
                int extraMisses = parts.length > 1 && draw.length > 1 ? game.extra - hits(parts[1], draw[1]) : 0;
                level = hits * 2 >= game.count ? game.count - hits + extraMisses : -1;
            }
            if (level >= 0 && level < game.prizes.length) {
                result.levels[level] += multiple;
                result.prizeFen += Long.parseLong(game.prizes[level][1]) * 100 * multiple;
            }
        }
        return result;
    }

    private static int hits(String mine, String drawn) {
        List<String> draw = List.of(drawn.split(","));
        int hits = 0;
        for (String n : mine.split(",")) {
            hits += draw.contains(n) ? 1 : 0;
        }
        return hits;
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static boolean drawn(LotteryScripts.Issue issue, ZonedDateTime now) {
        return !issue.draw.isAfter(now);
    }

    /** The prize of a bet over its drawn issues (a co-buy: of the whole scheme). */
    private static long prize(Bet bet, ZonedDateTime now) {
        long prize = 0;
        for (LotteryScripts.Issue issue : bet.issues) {
            if (drawn(issue, now)) {
                prize += result(bet.lstCode, issue).prizeFen;
            }
        }
        return prize;
    }

    /** A co-buy's prize less the starter's commission on the profit, split into its shares. */
    private static long perStroke(CoBuy coBuy, long prize) {
        return (prize - commission(coBuy, prize)) / coBuy.strokes;
    }

    private static long commission(CoBuy coBuy, long prize) {
        long profit = prize - coBuy.strokes * coBuy.perStrokeFen;
        return profit > 0 ? profit * coBuy.pushMoney / 100 : 0;
    }

    /** What this account won with a bet: a co-buy's shares of the prize, plus the commission to its starter. */
    private static long winOf(Accounts.Account account, Bet bet, ZonedDateTime now) {
        long prize = prize(bet, now);
        if (bet.coBuy == null) {
            return prize;
        }
        if (bet.coBuy.cancelled) {
            return 0;
        }
        long mine = perStroke(bet.coBuy, prize) * bet.coBuy.shares.getOrDefault(account.uin, 0);
        return bet.coBuy.starterUin.equals(account.uin) ? mine + commission(bet.coBuy, prize) : mine;
    }

    /** status and cn_status of one issue of a bet. */
    private static String[] status(LotteryScripts.Issue issue, String lstCode, boolean cancelled, ZonedDateTime now) {
        if (cancelled) {
            return new String[] {"6", "Cancelled"};
        }
        if (!drawn(issue, now)) {
            return new String[] {"1", "Awaiting draw"};
        }
        return result(lstCode, issue).prizeFen > 0 ? new String[] {"3", "Won"} : new String[] {"2", "Not won"};
    }

    /** status and cn_status of a whole bet: a chase is "Chasing" while issues remain. */
    private static String[] status(Accounts.Account account, Bet bet, ZonedDateTime now) {
        if ("3".equals(bet.orderType)) {
            if (!drawn(bet.issues.get(bet.issues.size() - 1), now)) {
                return new String[] {"4", "Chasing"};
            }
            return winOf(account, bet, now) > 0 ? new String[] {"3", "Won"} : new String[] {"2", "Not won"};
        }
        return status(bet.issues.get(0), bet.lstCode, bet.coBuy != null && bet.coBuy.cancelled, now);
    }

    /** The fields of one issue's result: draw numbers, won or not, and winInfo per prize level. */
    private static void resultFields(List<Object> fields, String lstCode, LotteryScripts.Issue issue, ZonedDateTime now) {
        if (!drawn(issue, now)) {
            fields.add("isWin");
            fields.add("0");
            return;
        }
        Result result = result(lstCode, issue);
        fields.addAll(List.of("winNum", issue.winNum(), "isWin", result.prizeFen > 0 ? "1" : "0"));
        if (result.prizeFen > 0) {
            for (int count : result.levels) {
                fields.add("winInfo");
                fields.add(count);
            }
        }
    }

    private static Xml add(Xml xml, List<Object> fields) {
        for (int i = 0; i + 1 < fields.size(); i += 2) {
            xml.add(String.valueOf(fields.get(i)), fields.get(i + 1));
        }
        return xml;
    }

    private static Bet find(Accounts.Account account, String id) {
        for (Bet bet : bets(account)) {
            if (bet.id.equals(id) && bet.listed()) {
                return bet;
            }
        }
        return null;
    }

    /**
     * cl_caipiao_query_buy_records.cgi: the account's bets of one order type (0: all), newest
     * first, bought from begintime to endtime (yyyy-MM-dd), paged by offset and limit; iswin=1
     * keeps the winning ones, type one lottery.
     */
    static String buyRecords(Accounts.Account account, Request request) {
        String orderType = request.need("ordertype");
        int offset = Integer.parseInt(request.get("offset", "0"));
        int limit = Integer.parseInt(request.get("limit", "6"));
        LocalDate begin = LocalDate.parse(request.get("begintime", "2000-01-01"));
        // the phone's date may lag the server's by its time zone
        LocalDate end = LocalDate.parse(request.get("endtime", "2999-12-31")).plusDays(1);
        String type = request.get("type", "");
        String isWin = request.get("iswin", "");
        ZonedDateTime now = LotteryScripts.now();
        List<Bet> found = new ArrayList<>();
        for (Bet bet : bets(account)) {
            LocalDate day = bet.created.toLocalDate();
            if (bet.listed() && ("0".equals(orderType) || orderType.equals(bet.orderType))
                    && !day.isBefore(begin) && !day.isAfter(end)
                    && (type.isEmpty() || type.equalsIgnoreCase(bet.game.type))
                    && (isWin.isEmpty() || "1".equals(isWin) == winOf(account, bet, now) > 0)) {
                found.add(bet);
            }
        }
        List<Bet> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
        Xml xml = Xml.ok().add("count", page.size());
        for (Bet bet : page) {
            String[] status = status(account, bet, now);
            long fee = bet.coBuy == null ? bet.feeFen * bet.issues.size()
                    : bet.coBuy.perStrokeFen * bet.coBuy.shares.getOrDefault(account.uin, 0);
            xml.item("item", "betorderId", bet.id, "type", bet.game.type, "issue", bet.issues.get(0).number,
                    "status", status[0], "cn_status", status[1], "orderType", bet.orderType,
                    "cn_orderType", ORDER_TYPE_NAMES[Integer.parseInt(bet.orderType)],
                    "createTime", LotteryScripts.TIME.format(bet.created), "fee", yuan(fee),
                    "winMoney", yuan(winOf(account, bet, now)));
        }
        return xml.toString();
    }

    /** cl_caipiao_query_pot_detail.cgi: one single bet of the account, its numbers and result. */
    static String potDetail(Accounts.Account account, Request request) {
        Bet bet = find(account, request.need("betid"));
        if (bet == null || !"1".equals(bet.orderType)) {
            return Xml.error("66221192", "No such bet.");
        }
        ZonedDateTime now = LotteryScripts.now();
        String[] status = status(account, bet, now);
        List<Object> fields = new ArrayList<>(List.of("betorderId", bet.id, "type", bet.game.type,
                "issue", bet.issues.get(0).number, "orderType", "1", "status", status[0], "cn_status", status[1],
                "createTime", LotteryScripts.TIME.format(bet.created), "lstCode", bet.lstCode, "fee", yuan(bet.feeFen),
                "winMoney", yuan(prize(bet, now))));
        resultFields(fields, bet.lstCode, bet.issues.get(0), now);
        return add(Xml.ok(), fields).toString();
    }

    /**
     * cl_caipiao_query_track_detail.cgi: the issues of one chase (trackid), paged by offset and
     * limit, each with its numbers, cost and result; finishTrack of totalTrack issues are drawn.
     */
    static String trackDetail(Accounts.Account account, Request request) {
        Bet bet = find(account, request.need("trackid"));
        if (bet == null || !"3".equals(bet.orderType)) {
            return Xml.error("66221193", "No such chase.");
        }
        ZonedDateTime now = LotteryScripts.now();
        int offset = Integer.parseInt(request.get("offset", "0"));
        int limit = Integer.parseInt(request.get("limit", "6"));
        int finished = 0;
        for (LotteryScripts.Issue issue : bet.issues) {
            finished += drawn(issue, now) ? 1 : 0;
        }
        Xml xml = Xml.ok().add("finishTrack", finished).add("totalTrack", bet.issues.size());
        for (LotteryScripts.Issue issue : bet.issues.subList(Math.min(offset, bet.issues.size()),
                Math.min(offset + limit, bet.issues.size()))) {
            String[] status = status(issue, bet.lstCode, false, now);
            List<Object> fields = new ArrayList<>(List.of("type", bet.game.type, "issue", issue.number,
                    "status", status[0], "cn_status", status[1], "createTime", LotteryScripts.TIME.format(bet.created),
                    "lstCode", bet.lstCode, "fee", yuan(bet.feeFen),
                    "winMoney", yuan(drawn(issue, now) ? result(bet.lstCode, issue).prizeFen : 0)));
            resultFields(fields, bet.lstCode, issue, now);
            xml.item("item", fields.toArray());
        }
        return xml.toString();
    }

    /**
     * cl_caipiao_query_cooperate_detail.cgi: a co-buy (corecordid) as its buyers see it: the
     * scheme, the shares taken, the asking account's shares and its part of the prize.
     */
    static String cooperateDetail(Accounts.Account account, Request request) {
        bets(account);
        CoBuy coBuy = CO_BUYS.get(request.need("corecordid"));
        if (coBuy == null) {
            return Xml.error("66221194", "No such co-buy.");
        }
        Bet bet = null;
        for (List<Bet> list : BETS.values()) {
            for (Bet b : list) {
                bet = b.coBuy == coBuy ? b : bet;
            }
        }
        ZonedDateTime now = LotteryScripts.now();
        LotteryScripts.Issue issue = bet.issues.get(0);
        long prize = coBuy.cancelled ? 0 : prize(bet, now);
        int mine = coBuy.shares.getOrDefault(account.uin, 0);
        boolean starter = coBuy.starterUin.equals(account.uin);
        long buyer = perStroke(coBuy, prize) * mine + (starter ? commission(coBuy, prize) : 0);
        String[] status = status(issue, bet.lstCode, coBuy.cancelled, now);
        String content = Xml.gb2312(coBuy.content);
        List<Object> fields = new ArrayList<>(List.of("betorderId", coBuy.id, "type", bet.game.type,
                "issue", issue.number, "orderType", starter ? "2" : "4", "status", status[0], "cn_status", status[1],
                "title", coBuy.title, "content", content, "nickName", coBuy.starterNick, "lstCode", bet.lstCode,
                "fee", yuan(coBuy.strokes * coBuy.perStrokeFen), "feePerStroke", yuan(coBuy.perStrokeFen),
                "strokeCount", coBuy.strokes, "buyCount", mine, "minimum", coBuy.minimum, "pushMoney", coBuy.pushMoney,
                "subcribeProgress", String.valueOf((double) coBuy.sold / coBuy.strokes),
                "winMoney", yuan(prize), "winMoneyPerStroke", yuan(perStroke(coBuy, prize)), "buyerWinMoneys", yuan(buyer)));
        resultFields(fields, bet.lstCode, issue, now);
        return add(Xml.ok(), fields).toString();
    }

    /**
     * cl_caipiao_user_cancel_co_record.cgi: the starter withdraws a co-buy (corecordid) while its
     * issue is on sale and less than half of it is taken; the buyers get their money back.
     */
    static String cancelCoBuy(Accounts.Account account, Request request) {
        bets(account);
        CoBuy coBuy = CO_BUYS.get(request.need("corecordid"));
        Bet bet = coBuy == null ? null : find(account, coBuy.id);
        if (bet == null || !coBuy.starterUin.equals(account.uin)) {
            return Xml.error("66221195", "Only the starter of a co-buy can cancel it.");
        }
        if (coBuy.cancelled) {
            return Xml.error("66221196", "This co-buy is already cancelled.");
        }
        if (!LotteryScripts.now().isBefore(bet.issues.get(0).close())) {
            return Xml.error("66221197", "Sales of this issue have closed; the co-buy can no longer be cancelled.");
        }
        if (coBuy.sold * 2 >= coBuy.strokes) {
            return Xml.error("66221198", "Half of the shares are taken; the co-buy can no longer be cancelled.");
        }
        coBuy.cancelled = true;
        for (Map.Entry<String, Integer> holder : coBuy.shares.entrySet()) {
            Accounts.Account buyer = Accounts.open(holder.getKey());
            long refund = holder.getValue() * coBuy.perStrokeFen;
            buyer.balance += refund;
            AccountScripts.record(buyer, AccountScripts.PAYMENT, refund, "lottery@gardatec.com", "Lottery",
                    "Refund: co-buy " + coBuy.title + " cancelled");
        }
        return Xml.ok().toString();
    }
}
