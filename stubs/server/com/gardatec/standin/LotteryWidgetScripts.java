/*
 * Part of the stand-in back end (see StandInServer): the lottery home-screen widget.
 *
 * Rules of this stand-in:
 * - cl_caipiao_set_trust.cgi (session; passwd as PassWdEncUtil text, trustflag 1 on / 0 off,
 *   uid, sign): turns quick buy on for the account, keeping the login password given (the app
 *   saves the same password on the phone for the widget's own login), or off.
 * - cl_login_free.cgi: the widget's own login. With a password (login_type 0) quick buy must be
 *   on (66221186) and the password must be the one given when it was turned on (23500100).
 *   The rest is wal_login's (LoginScripts): accounts whose name starts with "verify" are asked
 *   for a verify code, answered with login_type=2, sid and verify_code; the answer is its JSON.
 * - cl_caipiao_buy_lottery.cgi with trustflag=1 is the widget's buy: paid from the balance at
 *   once (no pay center) and listed among the account's bets (LotteryMyScripts.addBet). Quick
 *   buy must be on (66221186); with first=1, p must carry the
 *   payment password (66210013); the issue must be the one on sale (66221187); the numbers must
 *   fit the game and the money 2 yuan a bet times the multiple (66221188); at most 20 yuan a day
 *   (66221192); 66221183 when the balance is too low. A buy without trustflag is the betting
 *   area's: it goes to the script that LotteryBetScripts registered before this class.
 */
package com.gardatec.standin;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

public final class LotteryWidgetScripts {

    /** Quick buy is on for these accounts: uin -> the login password given then. */
    private static final Map<String, String> TRUST = new HashMap<>();
    /** What an account's widget has spent (fen) on a day: uin -> {epoch day, fen}. */
    private static final Map<String, long[]> SPENT = new HashMap<>();
    /** The daily limit of quick buy, in fen. */
    static final long DAILY_LIMIT = 2000;

    public static void register() {
        Scripts.Script bet = Scripts.find("cl_caipiao_buy_lottery.cgi");
        Scripts.add("cl_caipiao_set_trust.cgi", LotteryWidgetScripts::setTrust);
        Scripts.add("cl_login_free.cgi", LotteryWidgetScripts::loginFree);
        Scripts.add("cl_caipiao_buy_lottery.cgi", request -> "1".equals(request.get("trustflag")) ? buy(request)
                : bet != null ? bet.answer(request) : Xml.error("66221190", "Please buy in the lottery hall."));
    }

    static synchronized Object setTrust(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        request.need("uid");
        String passwd = LoginScripts.plain(request.need("passwd"));
        if (passwd == null || passwd.isEmpty()) {
            return Xml.error("66100001", "The password could not be read.");
        }
        if ("1".equals(request.need("trustflag"))) {
            TRUST.put(account.uin, passwd);
        } else {
            TRUST.remove(account.uin);
        }
        return Xml.ok().toString();
    }

    static Object loginFree(Request request) throws Exception {
        if (!"2".equals(request.get("login_type", "0"))) {
            String saved;
            synchronized (LotteryWidgetScripts.class) {
                saved = TRUST.get(request.need("uin"));
            }
            if (saved == null) {
                return new JSONObject().put("retcode", "66221186")
                        .put("retmsg", "Quick buy is not on for this account. Please turn it on in the app.").toString();
            }
            if (!saved.equals(LoginScripts.plain(request.need("passwd")))) {
                return new JSONObject().put("retcode", "23500100")
                        .put("retmsg", "The saved password is no longer valid. Please turn quick buy on again.").toString();
            }
        }
        return LoginScripts.login(request);
    }

    static synchronized Object buy(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        request.need("uid");
        LotteryScripts.Game game = LotteryScripts.GAMES.get(request.need("lotid").toLowerCase());
        if (game == null) {
            return Xml.error("66221190", "Unknown lottery.");
        }
        if (!TRUST.containsKey(account.uin)) {
            return Xml.error("66221186", "Quick buy is not on for this account.");
        }
        if ("1".equals(request.get("first")) && !Orders.payPasswordOk(request.get("p"))) {
            return Xml.error("66210013", "The payment password is wrong.");
        }
        LotteryScripts.Issue issue = game.current(LotteryScripts.now());
        if (!issue.number.equals(request.need("issue"))) {
            return Xml.error("66221187", "Sales for issue " + request.get("issue") + " have closed.");
        }
        String[] parts = request.need("lstcode").split("\\|");
        long money = Long.parseLong(request.need("money"));
        if (!fits(game, parts[0]) || money != 200L * Integer.parseInt(parts[parts.length - 1])) {
            return Xml.error("66221188", "The bet does not fit the game.");
        }
        long today = LocalDate.now(LotteryScripts.ZONE).toEpochDay();
        long[] spent = SPENT.computeIfAbsent(account.uin, uin -> new long[2]);
        if (spent[0] != today) {
            spent[0] = today;
            spent[1] = 0;
        }
        if (spent[1] + money > DAILY_LIMIT) {
            return Xml.error("66221192", "Quick buy is limited to 20 yuan a day.");
        }
        if (account.balance - account.freeze < money) {
            return Xml.error("66221183", "Your balance is too low.");
        }
        account.balance -= money;
        spent[1] += money;
        AccountScripts.record(account, AccountScripts.PAYMENT, -money, null, "Lottery",
                game.name + " issue " + issue.number);
        LotteryMyScripts.addBet(account, game.type, issue.number, request.get("lstcode"), money, 1, null);
        return Xml.ok().add("balance", account.balance).add("lm_time", Accounts.now())
                .add("drawtime", LotteryScripts.TIME.format(issue.draw)).toString();
    }

    /** The game's count of main numbers, then after ';' its extra numbers, each in range. */
    private static boolean fits(LotteryScripts.Game game, String code) {
        String[] groups = code.split(";");
        try {
            return groups.length == (game.extra > 0 ? 2 : 1)
                    && fits(groups[0], game.count, game.digits ? 0 : 1, game.max, !game.digits)
                    && (game.extra == 0 || fits(groups[1], game.extra, 1, game.extraMax, true));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean fits(String group, int count, int min, int max, boolean distinct) {
        String[] numbers = group.split(",");
        TreeSet<Integer> seen = new TreeSet<>();
        for (String number : numbers) {
            int n = Integer.parseInt(number.trim());
            if (n < min || n > max) {
                return false;
            }
            seen.add(n);
        }
        return numbers.length == count && (!distinct || seen.size() == count);
    }
}
