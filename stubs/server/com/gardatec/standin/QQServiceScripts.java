/*
 * Part of the stand-in back end (see StandInServer): messenger value-added services and coins.
 *
 *   cl_qqpro_suport_que.cgi   the services on sale: products (codes), products_imageid and
 *                             products_name, each "|"-separated in the same order. Two of the
 *                             image ids have icons in the app; the others are fetched as images
 *                             (any *.gif path is a placeholder image here).
 *   cl_qqpro.cgi              skey, qquin, product_code, product_count (months, 1 to 24): makes a
 *                             payable order (Orders.create) of the service's monthly price times
 *                             the months and answers qquin, total_fee (yuan), product_name,
 *                             product_count and its token_id.
 *   cl_club_qbdiscnt_que.cgi  the logged-in account's VIP discount on coins: is_vip, vi_level,
 *                             discount (percent of the price a VIP pays), used_discount and
 *                             max_discount (coins this month at that price).
 *   cl_qbpay.cgi              qquin, count, product (QQACCT_SAVE coins, 1 to 240; -QQPOINT points,
 *                             10 to 2400 in tens; a coin is 1.00 yuan, a point 0.10): makes the
 *                             payable order and answers type, qquin, total_fee (yuan), count and
 *                             token_id. A VIP pays the discount price for the coins (ten points a
 *                             coin) left of this month's discount; the rest at full price.
 *
 * A messenger account is a VIP from the first paid order of the "Messenger VIP" service for it;
 * its level grows by one for every 12 months bought (at most 7). Coins bought at the discount
 * count against the month's discount once their order is paid.
 */
package com.gardatec.standin;

import java.util.ArrayList;
import java.util.List;

public final class QQServiceScripts {

    /** code, image id, name, price a month (fen). */
    static final String[][] PRODUCTS = {
        {"VIPCLUB", "10003", "Messenger VIP", "1000"},
        {"SUPERVIP", "10004", "Super messenger", "2000"},
        {"MUSICPK", "20001", "Music pack", "1000"},
        {"PHOTOPK", "20002", "Photo album space", "500"},
    };

    static final String VIP = "VIPCLUB";
    /** The part of the price that a VIP pays for discounted coins, in percent. */
    static final int DISCOUNT = 90;
    /** Coins a month at the discount price. */
    static final int MAX_DISCOUNT = 50;

    /** A service order (months of a product for a messenger account). */
    private static final class ServiceOrder {
        final String tokenId, qquin, code;
        final int months;

        ServiceOrder(String tokenId, String qquin, String code, int months) {
            this.tokenId = tokenId;
            this.qquin = qquin;
            this.code = code;
            this.months = months;
        }
    }

    /** A coin order of a wallet account and the coins of it at the discount price. */
    private static final class CoinOrder {
        final String tokenId, uin, month;
        final int discounted;

        CoinOrder(String tokenId, String uin, int discounted) {
            this.tokenId = tokenId;
            this.uin = uin;
            this.discounted = discounted;
            this.month = Accounts.now().substring(0, 7);
        }
    }

    private static final List<ServiceOrder> SERVICES = new ArrayList<>();
    private static final List<CoinOrder> COINS = new ArrayList<>();

    public static void register() {
        Scripts.add("cl_qqpro_suport_que.cgi", QQServiceScripts::products);
        Scripts.add("cl_qqpro.cgi", QQServiceScripts::order);
        Scripts.add("cl_club_qbdiscnt_que.cgi", QQServiceScripts::discount);
        Scripts.add("cl_qbpay.cgi", QQServiceScripts::coins);
    }

    static Object products(Request request) {
        StringBuilder codes = new StringBuilder(), images = new StringBuilder(), names = new StringBuilder();
        for (String[] p : PRODUCTS) {
            String sep = codes.length() == 0 ? "" : "|";
            codes.append(sep).append(p[0]);
            images.append(sep).append(p[1]);
            names.append(sep).append(p[2]);
        }
        return Xml.ok().add("products", codes).add("products_imageid", images).add("products_name", names).toString();
    }

    private static boolean messengerAccount(String qquin) {
        return qquin.matches("\\d{5,11}");
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    static synchronized Object order(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null || !request.need("skey").equals(account.skey)) {
            return Accounts.noSession();
        }
        String qquin = request.need("qquin");
        if (!messengerAccount(qquin)) {
            return Xml.error("66250001", "The messenger account must have 5 to 11 digits.");
        }
        String[] product = null;
        for (String[] p : PRODUCTS) {
            if (p[0].equals(request.need("product_code"))) {
                product = p;
            }
        }
        if (product == null) {
            return Xml.error("66250002", "This service is not on sale.");
        }
        int months;
        try {
            months = Integer.parseInt(request.need("product_count"));
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (months < 1 || months > 24) {
            return Xml.error("66250003", "A service is ordered for 1 to 24 months.");
        }
        long fee = Long.parseLong(product[3]) * months;
        String tokenId = Orders.create(account, fee, product[2] + ", " + months + " months for " + qquin,
                "com.gardatec.android.QQproBuyActivity");
        SERVICES.add(new ServiceOrder(tokenId, qquin, product[0], months));
        return Xml.ok().add("qquin", qquin).add("total_fee", yuan(fee)).add("product_name", product[2])
                .add("product_count", months).add("token_id", tokenId).toString();
    }

    /** Paid months of Messenger VIP for a messenger account (0: not a VIP). */
    private static int vipMonths(String qquin) {
        int months = 0;
        for (ServiceOrder s : SERVICES) {
            Orders.Order order = Orders.get(s.tokenId);
            if (s.qquin.equals(qquin) && VIP.equals(s.code) && order != null && order.paid) {
                months += s.months;
            }
        }
        return months;
    }

    /** Coins that this account bought at the discount this month, in paid orders. */
    private static int usedDiscount(String uin) {
        String month = Accounts.now().substring(0, 7);
        int used = 0;
        for (CoinOrder c : COINS) {
            Orders.Order order = Orders.get(c.tokenId);
            if (c.uin.equals(uin) && c.month.equals(month) && order != null && order.paid) {
                used += c.discounted;
            }
        }
        return used;
    }

    static synchronized Object discount(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        int months = vipMonths(account.uin);
        return Xml.ok().add("is_vip", months > 0 ? "1" : "0").add("vi_level", months > 0 ? Math.min(7, 1 + months / 12) : 0)
                .add("discount", DISCOUNT).add("used_discount", months > 0 ? usedDiscount(account.uin) : 0)
                .add("max_discount", MAX_DISCOUNT).toString();
    }

    static synchronized Object coins(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String qquin = request.need("qquin");
        if (!messengerAccount(qquin)) {
            return Xml.error("66250001", "The messenger account must have 5 to 11 digits.");
        }
        String product = request.need("product");
        int count;
        try {
            count = Integer.parseInt(request.need("count"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        int points;
        String goods;
        if ("QQACCT_SAVE".equals(product)) {
            if (count < 1 || count > 240) {
                return Xml.error("66250004", "You can buy 1 to 240 coins at a time.");
            }
            points = count * 10;
            goods = count + " coins for " + qquin;
        } else if ("-QQPOINT".equals(product)) {
            if (count < 10 || count > 2400 || count % 10 != 0) {
                return Xml.error("66250005", "You can buy 10 to 2400 points at a time, in tens.");
            }
            points = count;
            goods = count + " points for " + qquin;
        } else {
            return Xml.error("66250006", "Unknown product.");
        }
        // fen: a point is 10, a discounted point DISCOUNT% of that
        int discountedPoints = vipMonths(account.uin) > 0
                ? Math.min(points, Math.max(0, MAX_DISCOUNT - usedDiscount(account.uin)) * 10) : 0;
        long fee = discountedPoints * 10L * DISCOUNT / 100 + (points - discountedPoints) * 10L;
        String tokenId = Orders.create(account, fee, goods, "com.gardatec.android.BuyQbQdActivity");
        COINS.add(new CoinOrder(tokenId, account.uin, discountedPoints / 10));
        return Xml.ok().add("type", product).add("qquin", qquin).add("total_fee", yuan(fee)).add("count", count)
                .add("token_id", tokenId).toString();
    }
}
