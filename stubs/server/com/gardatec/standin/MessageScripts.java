/*
 * Part of the stand-in back end (see StandInServer): the message center. Stands for the
 * back end's per-account message box: each account gets a few notices when first asked; the
 * app reads, marks read and deletes them, and the background service fetches the pushed one.
 */
package com.gardatec.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageScripts {

    static final class Message {
        final String id;
        final String title;
        final String desc;
        final String url;
        final String time;
        /** 1 unread, 2 read. */
        String state = "1";

        Message(String id, String title, String desc, String url, String time) {
            this.id = id;
            this.title = title;
            this.desc = desc;
            this.url = url;
            this.time = time;
        }
    }

    private static final Map<String, List<Message>> BOXES = new HashMap<>();
    private static int lastId = 1000;

    public static void register() {
        Scripts.add("cl_msg_getmsg.cgi", MessageScripts::list);
        Scripts.add("cl_msg_upstate.cgi", request -> read(request, true));
        Scripts.add("cl_msg_delmsg.cgi", MessageScripts::delete);
        Scripts.add("cl_msg_pushmsg_getmsg.cgi", MessageScripts::pushed);
        Scripts.add("cl_msg_pushmsg_upstate.cgi", request -> read(request, false));
    }

    /** The unread count of an account's box (cl_msg_msgnewnum.cgi answers it). */
    public static synchronized int unread(String uin) {
        int count = 0;
        for (Message m : box(uin)) {
            if ("1".equals(m.state)) {
                count++;
            }
        }
        return count;
    }

    /** An account's box, filled with the welcome notices on first use. */
    static synchronized List<Message> box(String uin) {
        return BOXES.computeIfAbsent(uin, u -> {
            List<Message> box = new ArrayList<>();
            String day = Accounts.now().substring(0, 10);
            box.add(new Message(String.valueOf(++lastId), "Welcome to your wallet",
                    "Your account " + u + " is ready. Top up, pay and transfer from the main screen.", "", day + " 09:00:00"));
            box.add(new Message(String.valueOf(++lastId), "Security reminder",
                    "Never tell anyone your payment password or SMS codes.",
                    "http://static.example/help/security.html", day + " 09:05:00"));
            box.add(new Message(String.valueOf(++lastId), "Phone top-up offer",
                    "Top up a phone this week and save 2%.", "", day + " 09:10:00"));
            box.get(1).state = "2";
            return box;
        });
    }

    static void record(Xml xml, Message m) {
        xml.item("record", "msg_id", m.id, "title", m.title, "msg_desc", m.desc, "msg_url", m.url,
                "state", m.state, "create_time", m.time);
    }

    /** cl_msg_getmsg.cgi: the logged-in account's messages, newest first. */
    static synchronized Object list(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        Xml xml = Xml.ok();
        List<Message> box = box(account.uin);
        for (int i = box.size() - 1; i >= 0; i--) {
            Message m = box.get(i);
            record(xml, m);
        }
        return xml.toString();
    }

    /**
     * cl_msg_upstate.cgi (the account's own message) and cl_msg_pushmsg_upstate.cgi (the
     * message a notification opened, which comes without a session): the message is read.
     */
    static synchronized Object read(Request request, boolean session) {
        String id = request.need("msg_id");
        List<Message> boxes = new ArrayList<>();
        if (session) {
            Accounts.Account account = Accounts.session(request);
            if (account == null) {
                return Accounts.noSession();
            }
            boxes.addAll(box(account.uin));
        } else {
            BOXES.values().forEach(boxes::addAll);
        }
        for (Message m : boxes) {
            if (m.id.equals(id)) {
                m.state = "2";
                return Xml.ok().toString();
            }
        }
        return Xml.error("66230001", "This message no longer exists.");
    }

    /** cl_msg_delmsg.cgi: msg_id is one id, "id|id|..." or 0 for all. */
    static synchronized Object delete(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String ids = request.need("msg_id");
        List<Message> box = box(account.uin);
        if ("0".equals(ids)) {
            box.clear();
        } else {
            List<String> gone = List.of(ids.split("\\|"));
            box.removeIf(m -> gone.contains(m.id));
        }
        return Xml.ok().toString();
    }

    /** cl_msg_pushmsg_getmsg.cgi: the newest unread message of the uin given, if any. */
    static synchronized Object pushed(Request request) {
        Xml xml = Xml.ok();
        List<Message> box = box(request.need("uin"));
        for (int i = box.size() - 1; i >= 0; i--) {
            Message m = box.get(i);
            if ("1".equals(m.state)) {
                record(xml, m);
                break;
            }
        }
        return xml.toString();
    }
}
