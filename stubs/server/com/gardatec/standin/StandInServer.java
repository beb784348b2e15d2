/*
 * Stand-in for the wallet's back end, which can't be had here. It is not the real server: it
 * answers each CGI script that the app calls, by script name, on every host of stubs/hosts
 * (127.0.0.1, http port 80 and https port 443), with what the app parses. The scripts of each
 * area live in the *Scripts classes beside this one.
 */
package com.gardatec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer implements HttpHandler {

    private static StandInServer running;

    private HttpServer http;
    private HttpsServer https;

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer();
            server.open();
            running = server;
        }
        return running;
    }

    /** Stops the server (tests of "no server" use it); start() opens it again. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    private void open() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** The certificate that the build makes for every host name (pom.xml, standin-cert). */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/standin.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        int status = 200;
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            String name = request.script;
            if (name.endsWith(".gif") || name.endsWith(".png") || name.endsWith(".jpg")) {
                body = Images.placeholder(name);
                type = "image/png";
            } else {
                Scripts.Script script = Scripts.find(name);
                if (script == null) {
                    status = 404;
                    body = ("no such script: " + name).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object answer;
                    try {
                        answer = script.answer(request);
                    } catch (Request.Missing missing) {
                        answer = Xml.error("66100001", "missing parameter: " + missing.getMessage());
                    }
                    if (answer instanceof byte[]) {
                        body = (byte[]) answer;
                        type = "application/octet-stream";
                    } else {
                        String text = String.valueOf(answer);
                        if (!text.startsWith("<")) {
                            type = text.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8";
                        }
                        body = text.getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
