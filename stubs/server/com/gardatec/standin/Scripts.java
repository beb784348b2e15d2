/*
 * Part of the stand-in back end (see StandInServer): script name -> answer. Each area of the
 * app registers its scripts in a *Scripts class listed in AREAS.
 */
package com.gardatec.standin;

import java.util.HashMap;
import java.util.Map;

public final class Scripts {

    /** Answers one request: a String (XML, JSON or plain text) or byte[]. */
    public interface Script {
        Object answer(Request request) throws Exception;
    }

    private static final Map<String, Script> SCRIPTS = new HashMap<>();

    /** One class per area of the app; an area that has none yet is skipped. */
    private static final String[] AREAS = {
        "com.gardatec.standin.CoreScripts",
        "com.gardatec.standin.LoginScripts",
        "com.gardatec.standin.MainScripts",
        "com.gardatec.standin.PayCenterScripts",
        "com.gardatec.standin.RechargeScripts",
        "com.gardatec.standin.LotteryScripts",
        "com.gardatec.standin.HelpScripts",
        "com.gardatec.standin.MessageScripts",
        "com.gardatec.standin.AccountScripts",
        "com.gardatec.standin.TransferScripts",
        "com.gardatec.standin.PayBankScripts",
        "com.gardatec.standin.WithdrawScripts",
        "com.gardatec.standin.LeshuaScripts",
        "com.gardatec.standin.CreditScripts",
        "com.gardatec.standin.MobileScripts",
        "com.gardatec.standin.PhoneCardScripts",
        "com.gardatec.standin.PrepaidScripts",
        "com.gardatec.standin.QQServiceScripts",
        "com.gardatec.standin.LifeScripts",
        "com.gardatec.standin.LotteryBetScripts",
        "com.gardatec.standin.LotteryCoorScripts",
        "com.gardatec.standin.LotteryMyScripts",
        "com.gardatec.standin.LotteryWidgetScripts",
        "com.gardatec.standin.RemitScripts",
        "com.gardatec.standin.SecurityScripts",
    };

    static {
        for (String area : AREAS) {
            try {
                Class.forName(area).getMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                continue;
            } catch (Exception e) {
                throw new IllegalStateException(area, e);
            }
        }
    }

    public static void add(String name, Script script) {
        SCRIPTS.put(name, script);
    }

    static Script find(String name) {
        return SCRIPTS.get(name);
    }
}
