/*
 * Part of the stand-in back end (see StandInServer): the start screen's ping.
 */
package com.gardatec.standin;

public final class CoreScripts {

    /**
     * What cl_ping.cgi answers: "ok", "refuse <message>" or "msg <message>". A setting of this
     * stand-in server (system property standin.ping), "ok" by default.
     */
    public static void register() {
        Scripts.add("cl_ping.cgi", request -> System.getProperty("standin.ping", "ok"));
    }
}
