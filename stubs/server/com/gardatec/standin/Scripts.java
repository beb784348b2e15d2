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

    private static final String[] AREAS = {
        "com.gardatec.standin.CoreScripts",
    };

    static {
        for (String area : AREAS) {
            try {
                Class.forName(area).getMethod("register").invoke(null);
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
