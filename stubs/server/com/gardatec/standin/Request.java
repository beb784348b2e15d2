/*
 * Part of the stand-in back end (see StandInServer): one request's parameters.
 */
package com.gardatec.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {

    /** Thrown by need() when a parameter that the script needs is absent. */
    static final class Missing extends RuntimeException {
        Missing(String name) {
            super(name);
        }
    }

    /** Script name, the last part of the path, e.g. cl_ping.cgi. */
    public final String script;
    /** All parameters: the query, the form body, and the pairs inside req_text. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The session cookie that the app sends once logged in (uin, skey). */
    public final Map<String, String> cookies = new LinkedHashMap<>();
    public final String host;

    Request(HttpExchange exchange, byte[] body) {
        String path = exchange.getRequestURI().getRawPath();
        script = path.substring(path.lastIndexOf('/') + 1);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            addPairs(query, false);
        }
        if (body.length > 0) {
            addPairs(new String(body, StandardCharsets.ISO_8859_1), true);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
    }

    /**
     * The app's http task sends a query's pairs as a form body, so a value is form-decoded and
     * then percent-decoded once more for what the caller encoded itself. req_text holds a whole
     * parameter string of its own.
     */
    private void addPairs(String raw, boolean form) {
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = form ? URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8) : pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (form) {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            if ("req_text".equals(name)) {
                addPairs(percentDecode(value), false);
            } else {
                params.put(name, percentDecode(value));
            }
        }
    }

    /** %XX only: a '+' stays a '+' (signatures and base64 carry them). */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A parameter, or null. */
    public String get(String name) {
        return params.get(name);
    }

    /** A parameter, or the default when absent or empty. */
    public String get(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    /** A parameter that the script needs: absent or empty gives the script's error answer. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new Missing(name);
        }
        return v;
    }

    /** The logged-in account, from the session cookie. */
    public String uin() {
        String uin = cookies.get("uin");
        if (uin == null || uin.isEmpty() || "null".equals(uin)) {
            throw new Missing("uin (not logged in)");
        }
        return uin;
    }
}
