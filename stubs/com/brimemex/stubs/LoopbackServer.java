// Base of the server stand-ins (AccountServer, ActivityServer, LogServer): a small HTTP server on
// loopback that hands every request to handle, with what they share: reading the query, the body
// and form fields, and sending an answer.
package com.brimemex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LoopbackServer<S extends LoopbackServer<S>> {
    protected final HttpServer server;

    protected LoopbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    @SuppressWarnings("unchecked")
    public S start() {
        server.start();
        return (S) this;
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract void handle(HttpExchange ex) throws IOException;

    /** The fields of the request's query. */
    protected static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        return q;
    }

    /** Adds the fields of raw (name=value pairs joined by &, URL-encoded) to into. */
    protected static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    protected static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    protected static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    protected static void answer(HttpExchange ex, int status, String type, String body) throws IOException {
        answer(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** An HTML page headed by title; the caller escapes what needs it. */
    protected static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
