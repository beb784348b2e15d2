/*
 * Part of the stand-in back end (see StandInServer): the lottery co-buy hall. A co-buy splits one
 * bet into shares: its starter sets the shares, the commission on the winnings (0..10%), a
 * guarantee (shares the starter pays for in case they are not sold) and buys a part; others buy
 * shares until the issue's sales close. The co-buys are kept with the accounts' bets in
 * LotteryMyScripts. Besides the wallet accounts' co-buys, the hall holds a few started by lottery
 * users off the wallet on each issue on sale, made from the issue number.
 */
package com.gardatec.standin;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class LotteryCoorScripts {

    /**
     * The hall's own starters: nickname, title, then picks in the bet, multiple, yuan per share,
     * commission (%), guarantee and shares sold (% of the shares).
     */
    private static final Object[][] STARTERS = {
        {"LuckyStar", "Shared luck, small stakes", 1, 10, 1, 0, 0, 10},
        {"GoldenDragon", "Big draw syndicate", 2, 20, 2, 5, 10, 45},
        {"RedPhoenix", "Every draw counts", 1, 50, 1, 3, 0, 80},
        {"JadeRabbit", "Quiet picks", 3, 25, 2, 10, 20, 100},
        {"SilverFox", "Jackpot hunters", 5, 40, 1, 1, 50, 60},
        {"BlueWhale", "Weekend club", 6, 50, 2, 8, 0, 25},
        {"TigerKing", "Friends and family", 8, 50, 2, 2, 30, 95},
        {"OldWang", "Ten picks, one dream", 12, 50, 1, 6, 5, 5},
    };

    /** The screen that the pay center returns to. */
    private static final String FROM = "com.gardatec.android.LotteryActivity";

    /** The issues whose hall co-buys have been made: type|issue. */
    private static final Set<String> MADE = new HashSet<>();

    public static void register() {
        Scripts.add("cl_caipiao_query_curr_co_record.cgi", LotteryCoorScripts::list);
        Scripts.add("cl_caipiao_subscribe_co_operate.cgi", LotteryCoorScripts::join);
        Scripts.add("cl_caipiao_launch_co_operate.cgi", LotteryCoorScripts::start);
    }

    /** The hall's own co-buys on an issue on sale, made once. */
    private static void hall(LotteryScripts.Issue issue) {
        if (!MADE.add(issue.game.type + "|" + issue.number)) {
            return;
        }
        for (Object[] s : STARTERS) {
            Random random = new Random((issue.game.type + issue.number + s[0]).hashCode());
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < (int) s[2]; i++) {
                code.append(i > 0 ? "-" : "").append(LotteryMyScripts.numbers(random, issue.game))
                        .append(issue.game.subtypes.length > 0 ? "|" + issue.game.subtypes[0][0] : "").append("|1|").append(s[3]);
            }
            long perStroke = 100L * (int) s[4];
            int strokes = (int) (200L * (int) s[2] * (int) s[3] / perStroke);
            int sold = strokes * (int) s[7] / 100;
            LotteryMyScripts.CoBuy coBuy = new LotteryMyScripts.CoBuy(LotteryMyScripts.newId(), ((String) s[0]).toLowerCase(),
                    (String) s[0], (String) s[1], "Join " + s[0] + " on " + issue.game.name + ".", strokes, perStroke,
                    strokes * (int) s[6] / 100, (int) s[5]);
            coBuy.keepSecret = String.valueOf(random.nextInt(3));
            LotteryMyScripts.startCoBuy(null, coBuy, issue, code.toString(), Math.max(1, sold / 4), null);
            coBuy.sold = sold - Math.max(1, sold / 4);
        }
    }

    /**
     * cl_caipiao_query_curr_co_record.cgi: the open co-buys of an issue (lotterytype, issue),
     * filtered by querystatus (0 shares left, 1 half sold or more with shares left, 2 sold out),
     * querypushmoney (commission %), queryintegerminimum (0 no guarantee, else at least that % of
     * the shares), querymaxmoney / queryminmoney (yuan) and searchnickname, sorted by orderby
     * (0/1 progress, 2/3 amount, 4/5 shares left; even: largest first), paged by offsetnum and
     * limitnum.
     */
    static String list(Request request) {
        LotteryScripts.Game game = LotteryScripts.GAMES.get(request.need("lotterytype").toLowerCase());
        String number = request.need("issue");
        ZonedDateTime now = LotteryScripts.now();
        if (game == null || !"1".equals(game.owner)) {
            return Xml.error("66221190", "This lottery is not sold here.");
        }
        int order = Integer.parseInt(request.get("orderby", "0"));
        int offset = Integer.parseInt(request.get("offsetnum", "0"));
        int limit = Integer.parseInt(request.get("limitnum", "6"));
        List<LotteryMyScripts.Bet> found = new ArrayList<>();
        synchronized (LotteryMyScripts.class) {
            if (number.equals(game.current(now).number)) {
                hall(game.current(now));
            }
            for (LotteryMyScripts.Bet bet : LotteryMyScripts.coBuys()) {
                LotteryScripts.Issue issue = bet.issues.get(0);
                if (bet.game == game && issue.number.equals(number) && now.isBefore(issue.close()) && !bet.coBuy.cancelled
                        && matches(request, bet.coBuy, bet.feeFen)) {
                    found.add(bet);
                }
            }
            Comparator<LotteryMyScripts.Bet> by = order / 2 == 0 ? Comparator.comparingDouble(b -> (double) b.coBuy.sold / b.coBuy.strokes)
                    : order / 2 == 1 ? Comparator.comparingLong(b -> b.feeFen)
                    : Comparator.comparingInt(b -> b.coBuy.strokes - b.coBuy.sold);
            found.sort(order % 2 == 0 ? by.reversed() : by);
            Xml xml = Xml.ok().add("totalNum", found.size());
            for (LotteryMyScripts.Bet bet : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
                LotteryMyScripts.CoBuy c = bet.coBuy;
                xml.item("item", "coRecordId", c.id, "title", Xml.gb2312(c.title), "fee", LotteryMyScripts.yuan(bet.feeFen),
                        "keepSecret", c.keepSecret, "nickName", Xml.gb2312(c.starterNick), "issue", number, "content", Xml.gb2312(c.content),
                        "feePerStroke", LotteryMyScripts.yuan(c.perStrokeFen), "lotteryType", game.type,
                        "leaveStroke", c.strokes - c.sold, "subcribeProgress", (double) c.sold / c.strokes,
                        "minimumScale", (double) c.minimum / c.strokes);
            }
            return xml.toString();
        }
    }

    /** Whether a co-buy of fee fen passes the list's filters (see list). */
    private static boolean matches(Request request, LotteryMyScripts.CoBuy c, long fee) {
        String status = request.get("querystatus", "");
        int left = c.strokes - c.sold;
        String minimum = request.get("queryintegerminimum", "");
        String push = request.get("querypushmoney", "");
        long max = Long.parseLong(request.get("querymaxmoney", "-1")) * 100;
        return (status.isEmpty() || "0".equals(status) && left > 0 || "1".equals(status) && left > 0 && c.sold * 2 >= c.strokes
                        || "2".equals(status) && left <= 0)
                && (push.isEmpty() || Integer.parseInt(push) == c.pushMoney)
                && (minimum.isEmpty() || ("0".equals(minimum) ? c.minimum == 0 : c.minimum * 100 >= Integer.parseInt(minimum) * c.strokes))
                && (max < 0 || fee <= max) && fee >= Long.parseLong(request.get("queryminmoney", "0")) * 100
                && c.starterNick.toLowerCase().contains(request.get("searchnickname", "").toLowerCase());
    }


    /** The answer to an order for the pay center: pay by balance, or by card when it is short. */
    private static String payable(Accounts.Account account, long fen, String tokenId, LotteryScripts.Issue issue) {
        boolean shortOfMoney = account.balance - account.freeze < fen;
        return new Xml().add("retcode", shortOfMoney ? "66221183" : "66221182")
                .add("retmsg", shortOfMoney ? "Your balance is not enough; pay by bank card." : "Please pay for your shares.")
                .add("token_id", tokenId).add("drawtime", LotteryScripts.TIME.format(issue.draw)).toString();
    }

    /** The checks of every co-buy order: session, sign, lottery profile. Null when they pass. */
    private static String refused(Request request, Accounts.Account account) throws Exception {
        if (account == null) {
            return Accounts.noSession();
        }
        if (!LotteryBetScripts.signOk(request)) {
            return Xml.error("66221189", "The request's sign is wrong.");
        }
        if (LotteryScripts.nickname(account) == null) {
            return Xml.error("66221184", "Not registered for the lottery yet.");
        }
        return null;
    }

    /**
     * cl_caipiao_subscribe_co_operate.cgi: buys buystrokecount shares of a co-buy (cobetid) on its
     * issue for totalmoney fen; an order for the pay center, the shares count once it is paid.
     */
    static String join(Request request) throws Exception {
        Accounts.Account account = Accounts.session(request);
        String refused = refused(request, account);
        if (refused != null) {
            return refused;
        }
        int shares = Integer.parseInt(request.need("buystrokecount"));
        long money = Long.parseLong(request.need("totalmoney"));
        String id = request.need("cobetid");
        synchronized (LotteryMyScripts.class) {
            LotteryMyScripts.Bet scheme = null;
            for (LotteryMyScripts.Bet bet : LotteryMyScripts.coBuys()) {
                scheme = bet.coBuy.id.equals(id) ? bet : scheme;
            }
            if (scheme == null || scheme.coBuy.cancelled || !scheme.issues.get(0).number.equals(request.need("issue"))) {
                return Xml.error("66221194", "No such co-buy.");
            }
            LotteryMyScripts.CoBuy c = scheme.coBuy;
            LotteryScripts.Issue issue = scheme.issues.get(0);
            if (!LotteryScripts.now().isBefore(issue.close())) {
                return Xml.error("66221187", "Sales of issue " + issue.number + " have closed.");
            }
            if (shares < 1 || shares > c.strokes - c.sold) {
                return Xml.error("66221199", "Only " + (c.strokes - c.sold) + " shares of this co-buy are left.");
            }
            if (money != shares * c.perStrokeFen) {
                return Xml.error("66221188", shares + " shares cost " + LotteryMyScripts.yuan(shares * c.perStrokeFen) + " yuan.");
            }
            String tokenId = Orders.create(account, money, "Co-buy \"" + c.title + "\", " + shares + " shares", FROM);
            LotteryMyScripts.joinCoBuy(account, scheme, shares, tokenId);
            return payable(account, money, tokenId, issue);
        }
    }

    /**
     * cl_caipiao_launch_co_operate.cgi: starts a co-buy of lstcode on the issue on sale: fee fen in
     * strokecount shares of feeperstroke, pushmoney % commission, minimum shares guaranteed and
     * subscribestrokecount bought by the starter, who pays for both (subscribemoney +
     * minimummoney); the co-buy opens once that order is paid.
     */
    static String start(Request request) throws Exception {
        Accounts.Account account = Accounts.session(request);
        String refused = refused(request, account);
        if (refused != null) {
            return refused;
        }
        LotteryScripts.Game game = LotteryScripts.GAMES.get(request.need("lotterytype").toLowerCase());
        if (game == null || !"1".equals(game.owner)) {
            return Xml.error("66221190", "This lottery is not sold here.");
        }
        LotteryScripts.Issue issue = game.current(LotteryScripts.now());
        if (!issue.number.equals(request.need("issue"))) {
            return Xml.error("66221187", "Sales of issue " + request.get("issue") + " have closed.");
        }
        String lstcode = request.need("lstcode");
        long fee = Long.parseLong(request.need("fee"));
        int strokes = Integer.parseInt(request.need("strokecount"));
        long perStroke = Long.parseLong(request.need("feeperstroke"));
        int own = Integer.parseInt(request.need("subscribestrokecount"));
        int minimum = Integer.parseInt(request.get("minimum", "0"));
        int push = Integer.parseInt(request.need("pushmoney"));
        long bets;
        try {
            bets = LotteryBetScripts.bets(game, lstcode);
        } catch (Exception e) {
            return Xml.error("66221188", "The bet " + lstcode + " cannot be read.");
        }
        if (fee != 200 * bets || strokes < 2 || perStroke < 100 || perStroke * strokes != fee) {
            return Xml.error("66221188", "The bet costs " + LotteryMyScripts.yuan(200 * bets)
                    + " yuan, in at least 2 shares of 1 yuan or more.");
        }
        if (push < 0 || push > 10 || own < 1 || own * 100 < strokes * push || own + minimum > strokes || minimum < 0) {
            return Xml.error("66221188", "With " + push + "% commission the starter buys at least " + (strokes * push + 99) / 100
                    + " of the " + strokes + " shares, and guarantees no more than the rest.");
        }
        if (Long.parseLong(request.need("subscribemoney")) != own * perStroke
                || Long.parseLong(request.get("minimummoney", "0")) != minimum * perStroke) {
            return Xml.error("66221188", "The shares' money does not match their price.");
        }
        String title = request.need("title");
        long pay = (own + minimum) * perStroke;
        String tokenId = Orders.create(account, pay, "Co-buy \"" + title + "\", " + game.name + ", issue " + issue.number, FROM);
        LotteryMyScripts.CoBuy coBuy = new LotteryMyScripts.CoBuy(LotteryMyScripts.newId(), account.uin,
                LotteryScripts.nickname(account), title, request.get("content", ""), strokes, perStroke, minimum, push);
        coBuy.keepSecret = request.get("keepsecret", "0");
        LotteryMyScripts.startCoBuy(account, coBuy, issue, lstcode, own, tokenId);
        return payable(account, pay, tokenId, issue);
    }
}
