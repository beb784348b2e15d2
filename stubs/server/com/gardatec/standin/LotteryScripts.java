/*
 * Part of the stand-in back end (see StandInServer): the lottery hall. The games come from a
 * small fixed game table (a plain back end's configuration): name, draw days and times, when
 * sales close, and the ball rules. Issues follow from the clock (GMT+8, the app's server time),
 * and each issue's draw result is made deterministically from its number. The lottery profile
 * (nickname) is kept per account in memory.
 */
package com.gardatec.standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public final class LotteryScripts {

    /** The app reads lottery times as GMT+8. */
    public static final ZoneId ZONE = ZoneId.of("GMT+08:00");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The lottery user that an account has registered (its nickname), by uin. */
    private static final Map<String, String> NICKNAMES = new HashMap<>();

    /** One game of the table. */
    public static final class Game {
        public final String type;
        public final String name;
        /** "1": sold here; "0": sold on the partner's web pages (the conf carries their links). */
        final String owner;
        /** Draw days, or null for a draw every ten minutes all day. */
        final Set<DayOfWeek> days;
        final LocalTime draw;
        /** Minutes before the draw at which sales close. */
        final int closeMinutes;
        /** Main numbers: how many, from 1..max (0..9 with repeats when max is 9 and digits). */
        final int count;
        final int max;
        final boolean digits;
        /** Extra numbers after the '|': how many, from 1..extraMax (0: none). */
        final int extra;
        final int extraMax;
        /** Prize levels: name, then the prize per bet in yuan. */
        final String[][] prizes;
        /**
         * The plays (subtype: id, name) and bet ways (id, name) that a bet names in its lstcode,
         * "numbers|subtype|betWay|multiple" ("numbers|betWay|multiple" for a game without plays);
         * the conf lists them and the bet history shows their names.
         */
        public String[][] subtypes = {};
        public String[][] betWays = {};

        Game(String type, String name, String owner, Set<DayOfWeek> days, String draw, int closeMinutes,
                int count, int max, boolean digits, int extra, int extraMax, String[][] prizes) {
            this.type = type;
            this.name = name;
            this.owner = owner;
            this.days = days;
            this.draw = days == null ? null : LocalTime.parse(draw);
            this.closeMinutes = closeMinutes;
            this.count = count;
            this.max = max;
            this.digits = digits;
            this.extra = extra;
            this.extraMax = extraMax;
            this.prizes = prizes;
        }

        Game ways(String[][] subtypes, String[][] betWays) {
            this.subtypes = subtypes;
            this.betWays = betWays;
            return this;
        }

        /** The i-th issue of a day (1-based) for the ten-minute game, or of the year otherwise. */
        Issue issue(LocalDate date, int index) {
            if (days == null) {
                ZonedDateTime at = date.atStartOfDay(ZONE).plusMinutes(10L * index);
                return new Issue(this, date.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", index), at);
            }
            return new Issue(this, date.getYear() + String.format("%03d", index), date.atTime(draw).atZone(ZONE));
        }

        /** The issue on sale at this time: the first one whose sales have not closed. */
        public Issue current(ZonedDateTime now) {
            return next(now.plusMinutes(closeMinutes));
        }

        /** The last issue drawn at or before this time (every game draws at least weekly). */
        Issue drawnBefore(ZonedDateTime time) {
            if (days == null) {
                LocalDate date = time.toLocalDate();
                int index = (int) ((time.toEpochSecond() - date.atStartOfDay(ZONE).toEpochSecond()) / 600);
                return index == 0 ? issue(date.minusDays(1), 144) : issue(date, index);
            }
            for (LocalDate date = time.toLocalDate(); date.isAfter(time.toLocalDate().minusDays(8)); date = date.minusDays(1)) {
                if (days.contains(date.getDayOfWeek()) && !date.atTime(draw).atZone(ZONE).isAfter(time)) {
                    return issue(date, indexOf(date));
                }
            }
            return null;
        }

        /** The first issue drawn after this time. */
        Issue next(ZonedDateTime time) {
            if (days == null) {
                Issue last = drawnBefore(time);
                return last.draw.toLocalTime().equals(LocalTime.MIDNIGHT)
                        ? issue(last.draw.toLocalDate(), 1) : issue(last.draw.toLocalDate(), Integer.parseInt(last.number.substring(8)) + 1);
            }
            for (LocalDate date = time.toLocalDate(); ; date = date.plusDays(1)) {
                if (days.contains(date.getDayOfWeek()) && date.atTime(draw).atZone(ZONE).isAfter(time)) {
                    return issue(date, indexOf(date));
                }
            }
        }

        /** Draw days of the year up to and including this one. */
        private int indexOf(LocalDate date) {
            int index = 0;
            for (LocalDate d = date.withDayOfYear(1); !d.isAfter(date); d = d.plusDays(1)) {
                if (days.contains(d.getDayOfWeek())) {
                    index++;
                }
            }
            return index;
        }

        /** An issue by its number, or null when the number is not one of this game's. */
        Issue byNumber(String number) {
            try {
                if (days == null) {
                    LocalDate date = LocalDate.parse(number.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
                    int index = Integer.parseInt(number.substring(8));
                    return index >= 1 && index <= 144 ? issue(date, index) : null;
                }
                int year = Integer.parseInt(number.substring(0, 4));
                int index = Integer.parseInt(number.substring(4));
                int seen = 0;
                for (LocalDate d = LocalDate.of(year, 1, 1); d.getYear() == year; d = d.plusDays(1)) {
                    if (days.contains(d.getDayOfWeek()) && ++seen == index) {
                        return issue(d, index);
                    }
                }
            } catch (RuntimeException e) {
                // not a number of this game
            }
            return null;
        }

        /** The last n issues drawn by this time, newest first. */
        List<Issue> history(ZonedDateTime now, int n) {
            List<Issue> out = new ArrayList<>();
            for (Issue issue = drawnBefore(now); issue != null && out.size() < n; issue = drawnBefore(issue.draw.minusSeconds(1))) {
                out.add(issue);
            }
            return out;
        }
    }

    /** One issue of a game: its number, draw time, and when its sales open and close. */
    public static final class Issue {
        public final Game game;
        public final String number;
        public final ZonedDateTime draw;

        Issue(Game game, String number, ZonedDateTime draw) {
            this.game = game;
            this.number = number;
            this.draw = draw;
        }

        public ZonedDateTime close() {
            return draw.minusMinutes(game.closeMinutes);
        }

        /** The result, made from the issue number: "03,07,12,19,25,31|09"; digits as "3,8,1". */
        public String winNum() {
            Random random = new Random((game.type + number).hashCode());
            StringBuilder out = new StringBuilder();
            if (game.digits) {
                for (int i = 0; i < game.count; i++) {
                    out.append(i > 0 ? "," : "").append(random.nextInt(10));
                }
                return out.toString();
            }
            Set<Integer> main = pick(random, game.count, game.max, new TreeSet<>());
            join(out, main);
            if (game.extra > 0) {
                out.append('|');
                // an extra drawn from the same pool as the main numbers leaves those out
                join(out, pick(random, game.extra, game.extraMax, game.extraMax == game.max ? main : new TreeSet<>()));
            }
            return out.toString();
        }

        private static Set<Integer> pick(Random random, int count, int max, Set<Integer> taken) {
            Set<Integer> out = new TreeSet<>();
            while (out.size() < count) {
                int n = 1 + random.nextInt(max);
                if (!taken.contains(n)) {
                    out.add(n);
                }
            }
            return out;
        }

        private static void join(StringBuilder out, Set<Integer> numbers) {
            int start = out.length();
            for (int n : numbers) {
                out.append(out.length() > start ? "," : "").append(String.format("%02d", n));
            }
        }
    }

    private static final EnumSet<DayOfWeek> EVERY_DAY = EnumSet.allOf(DayOfWeek.class);

    /** Bet ways: one bet, several bets in one pick, several bets of a group play. */
    private static final String[][] BALL_WAYS = {{"1", "(single)"}, {"2", "(multiple)"}};
    private static final String[][] DIGIT_WAYS = {{"1", "(single)"}, {"2", "(multiple)"}, {"3", "(group, multiple)"}};
    private static final String[][] STANDARD = {{"1", "Standard"}};

    /** The game table, in the hall's order. */
    public static final Map<String, Game> GAMES = new LinkedHashMap<>();

    static {
        add(new Game("ssq", "Double Color Ball", "1", EnumSet.of(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.SUNDAY),
                "21:15", 75, 6, 33, false, 1, 16, new String[][] {{"First prize", "5000000"}, {"Second prize", "150000"},
                        {"Third prize", "3000"}, {"Fourth prize", "200"}, {"Fifth prize", "10"}, {"Sixth prize", "5"}})
                .ways(new String[0][], BALL_WAYS));
        add(new Game("3d", "3D", "1", EVERY_DAY, "20:30", 30, 3, 9, true, 0, 0,
                new String[][] {{"Direct", "1040"}, {"Group of 3", "346"}, {"Group of 6", "173"}})
                .ways(new String[][] {{"1", "Direct"}, {"2", "Group of 3"}, {"3", "Group of 6"}}, DIGIT_WAYS));
        add(new Game("qlc", "Seven Happy", "1", EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY),
                "21:15", 75, 7, 30, false, 1, 30, new String[][] {{"First prize", "1000000"}, {"Second prize", "20000"},
                        {"Third prize", "1500"}, {"Fourth prize", "200"}, {"Fifth prize", "50"}, {"Sixth prize", "10"},
                        {"Seventh prize", "5"}})
                .ways(STANDARD, BALL_WAYS));
        add(new Game("ssc", "Time Lottery", "1", null, null, 1, 5, 9, true, 0, 0,
                new String[][] {{"5-star direct", "100000"}, {"3-star direct", "1000"}, {"2-star direct", "100"},
                        {"1-star", "10"}, {"Big/small, odd/even", "4"}})
                .ways(new String[][] {{"12", "5-star all"}, {"5", "5-star direct"}, {"3", "3-star direct"},
                        {"15", "3-star group of 3"}, {"16", "3-star group of 6"}, {"2", "2-star direct"}, {"1", "1-star"},
                        {"11", "Big/small, odd/even"}}, DIGIT_WAYS));
        add(new Game("155", "Pick 5 of 15", "1", EVERY_DAY, "20:30", 30, 5, 15, false, 0, 0,
                new String[][] {{"First prize", "20000"}, {"Second prize", "150"}, {"Third prize", "10"}})
                .ways(STANDARD, BALL_WAYS));
        add(new Game("dlt", "Super Lotto", "0", EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.SATURDAY),
                "20:30", 30, 5, 35, false, 2, 12, new String[][] {{"First prize", "10000000"}, {"Second prize", "200000"},
                        {"Third prize", "10000"}})
                .ways(new String[0][], BALL_WAYS));
    }

    private static void add(Game game) {
        GAMES.put(game.type, game);
    }

    public static ZonedDateTime now() {
        return ZonedDateTime.now(ZONE);
    }

    /** The lottery nickname of an account, or null when it has not registered. */
    public static synchronized String nickname(Accounts.Account account) {
        return NICKNAMES.get(account.uin);
    }

    public static void register() {
        Scripts.add("cl_caipiao_query_conf.cgi", request -> conf());
        Scripts.add("cl_caipiao_query_lottery_issue.cgi", LotteryScripts::issues);
        Scripts.add("cl_caipiao_query_bonus_notice.cgi", LotteryScripts::notice);
        Scripts.add("cl_caipiao_query_user_info.cgi", LotteryScripts::userInfo);
        Scripts.add("cl_caipiao_user_info.cgi", LotteryScripts::setNickname);
    }

    /** cl_caipiao_query_conf.cgi: the game table as the hall lists it. */
    static String conf() {
        Xml xml = Xml.ok();
        int pos = 0;
        for (Game game : GAMES.values()) {
            pos++;
            boolean web = "0".equals(game.owner);
            String page = "http://lottery.example/caipiao/" + game.type + ".html?act=";
            List<Object> fields = new ArrayList<>(List.of("name", game.name, "type", game.type, "owner", game.owner, "show", "1",
                    "pos", pos, "iconindex", "lottery_" + game.type,
                    "desc", web ? "Bought on the partner's pages" : "",
                    "rdesc", web ? "Draws Mon, Wed, Sat 20:30" : "",
                    "entry", web ? page + "buy" : "1", "participate", web ? page + "join" : "1",
                    "lauch", web ? page + "start" : "", "bonus_30", web ? page + "notice" : "",
                    "pot_detail", web ? page + "bet" : "", "track_detail", web ? page + "track" : "",
                    "cooperate_detail", web ? page + "coor" : ""));
            for (String[] subtype : game.subtypes) {
                fields.addAll(List.of("subtype", new Xml().add("id", subtype[0]).add("name", subtype[1])));
            }
            for (String[] betWay : game.betWays) {
                fields.addAll(List.of("betWay", new Xml().add("id", betWay[0]).add("name", betWay[1])));
            }
            xml.item("item", fields.toArray());
        }
        return xml.toString();
    }

    /** cl_caipiao_query_lottery_issue.cgi: the issue on sale of each game asked for (type=a|b|...). */
    static String issues(Request request) {
        ZonedDateTime now = now();
        Xml xml = Xml.ok().add("serverTime", TIME.format(now));
        for (String type : request.need("type").split("\\|")) {
            Game game = GAMES.get(type.toLowerCase());
            if (game == null) {
                continue;
            }
            Issue current = game.current(now);
            Issue last = game.drawnBefore(now);
            Issue following = game.next(current.draw);
            xml.item("lottery", "retcode", "0", "retmsg", "", "type", game.type, "issue", current.number,
                    "spStartTime", TIME.format(last == null ? current.draw.minusDays(1) : last.draw),
                    "spEndTime", TIME.format(current.close()), "lotteryDrawTime", TIME.format(current.draw),
                    "coBuyEndTime", TIME.format(current.close()), "winNum", last == null ? "" : last.winNum(),
                    "nextIssue", following.number, "spNextStartTime", TIME.format(current.draw),
                    "spNextEndTime", TIME.format(following.close()));
        }
        return xml.toString();
    }

    /**
     * cl_caipiao_query_bonus_notice.cgi: type=all gives the latest draw of every game; one type
     * gives its last draws (limit, 10 by default); with issue, that draw and its prize levels.
     */
    static String notice(Request request) {
        ZonedDateTime now = now();
        String type = request.need("type");
        Xml xml = Xml.ok();
        if ("all".equals(type)) {
            for (Game game : GAMES.values()) {
                Issue last = game.drawnBefore(now);
                if (last != null) {
                    notice(xml, last);
                }
            }
            return xml.toString();
        }
        Game game = GAMES.get(type.toLowerCase());
        if (game == null) {
            return Xml.error("66221190", "Unknown lottery: " + type);
        }
        String number = request.get("issue");
        if (number == null || number.isEmpty()) {
            for (Issue issue : game.history(now, Integer.parseInt(request.get("limit", "10")))) {
                notice(xml, issue);
            }
            return xml.toString();
        }
        Issue issue = game.byNumber(number);
        if (issue == null || issue.draw.isAfter(now)) {
            return Xml.error("66221191", "Issue " + number + " has not been drawn.");
        }
        notice(xml, issue);
        for (String[] prize : game.prizes) {
            xml.item("prize", "name", prize[0], "money", prize[1]);
        }
        return xml.toString();
    }

    private static void notice(Xml xml, Issue issue) {
        xml.item("notice", "type", issue.game.type, "issue", issue.number, "winNum", issue.winNum(),
                "lotteryDrawTime", TIME.format(issue.draw));
    }

    /** cl_caipiao_query_user_info.cgi: the account's lottery profile; 66221184 until it has a nickname. */
    static String userInfo(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        request.need("uid");
        String nickname = nickname(account);
        Xml xml = nickname == null
                ? new Xml().add("retcode", "66221184").add("retmsg", "Not registered for the lottery yet.")
                : Xml.ok().add("nickName", nickname);
        return xml.add("true_name", account.trueName).add("phone", account.mobile).add("cre_id", account.creId).toString();
    }

    /** cl_caipiao_user_info.cgi (oper_type=1): registers the account's nickname, unique among accounts. */
    static String setNickname(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String nickname = request.need("nickname");
        request.need("uid");
        synchronized (LotteryScripts.class) {
            for (Map.Entry<String, String> taken : NICKNAMES.entrySet()) {
                if (taken.getValue().equals(nickname) && !taken.getKey().equals(account.uin)) {
                    return Xml.error("66221185", "The nickname " + nickname + " is taken. Please choose another.");
                }
            }
            NICKNAMES.put(account.uin, nickname);
        }
        return Xml.ok().add("nickName", nickname).toString();
    }
}
