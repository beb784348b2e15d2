/*
 * Part of the stand-in back end (see StandInServer): builds the XML answers that the app's
 * XmlResponseParser reads, <root><retcode>0</retcode><retmsg/>...</root>.
 */
package com.gardatec.standin;

import java.nio.charset.Charset;
import java.util.Base64;

public final class Xml {

    private final StringBuilder body = new StringBuilder();

    /** retcode 0, then the fields that add() appends. */
    public static Xml ok() {
        return new Xml().add("retcode", "0").add("retmsg", "");
    }

    /** A refusal the app shows: a non-zero retcode with its message. */
    public static String error(String retcode, String retmsg) {
        return new Xml().add("retcode", retcode).add("retmsg", retmsg).toString();
    }

    public Xml add(String tag, Object value) {
        body.append('<').append(tag).append('>');
        if (value instanceof Xml) {
            // a nested element: <tag><k>v</k>...</tag>
            body.append(((Xml) value).body);
        } else if (value != null) {
            body.append(escape(String.valueOf(value)));
        }
        body.append("</").append(tag).append('>');
        return this;
    }

    /** A list item: <tag><k>v</k>...</tag>, fields given as name, value, name, value... */
    public Xml item(String tag, Object... fields) {
        body.append('<').append(tag).append('>');
        for (int i = 0; i + 1 < fields.length; i += 2) {
            add(String.valueOf(fields[i]), fields[i + 1]);
        }
        body.append("</").append(tag).append('>');
        return this;
    }

    /** Text that the app decodes from Base64 of GB2312 (names, memos, titles); null stays null. */
    public static String gb2312(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("GB2312")));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + body + "</root>";
    }
}
