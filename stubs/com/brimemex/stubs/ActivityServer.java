// Stand-in for the activity server (a game server, not rebuilt): a small HTTP server on loopback
// that holds activities in memory, serves their pages and data, and stores uploaded pictures.
// ./start and the tests run it on the port of the setting activity_server_url.
package com.brimemex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityServer {
    /** An activity: its type (the list it shows in), title and awards. */
    public static class Activity {
        final String type;
        final String title;
        final String[] awards;

        public Activity(String type, String title, String... awards) {
            this.type = type;
            this.title = title;
            this.awards = awards;
        }
    }

    private final HttpServer server;
    private final Map<String, Activity> activities = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public ActivityServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public ActivityServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void addActivity(String id, Activity activity) {
        activities.put(id, activity);
    }

    /** What was uploaded, by stored name. */
    public Map<String, byte[]> files() {
        return files;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void answer(HttpExchange ex, int status, String type, String body) throws IOException {
        answer(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
                + "<script>window.onNativeMessage=function(m){ActivitySDK.postMessage('echo:'+m);};</script></body></html>";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        String id = q.getOrDefault("id", "");
        Activity activity = activities.get(id);
        if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                body = buf.toByteArray();
            }
            String name = q.getOrDefault("name", "");
            if (body.length == 0 || name.isEmpty() || name.contains("/")) {
                answer(ex, 400, "application/json", "{\"code\":400,\"msg\":\"empty upload\"}");
                return;
            }
            String stored = q.getOrDefault("kind", "image") + "_" + files.size() + "_" + name;
            files.put(stored, body);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + stored;
            answer(ex, 200, "application/json", "{\"code\":0,\"url\":" + json(url) + ",\"size\":" + body.length + "}");
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            answer(ex, 200, "application/octet-stream", files.get(path.substring(7)));
        } else if (path.equals("/activity/page") && activity != null) {
            answer(ex, 200, "text/html", page(activity.title, "<p>" + String.join(", ", activity.awards) + "</p>"));
        } else if (path.equals("/activity/list")) {
            StringBuilder list = new StringBuilder("<ul>");
            activities.forEach((key, a) -> {
                if (a.type.equals(q.get("type"))) {
                    list.append("<li><a href=\"/activity/page?id=").append(key).append("\">").append(a.title).append("</a></li>");
                }
            });
            answer(ex, 200, "text/html", page("Activities", list + "</ul>"));
        } else if (path.equals("/survey") || path.equals("/moments")) {
            answer(ex, 200, "text/html", page(path.substring(1) + " " + id, ""));
        } else if (path.equals("/activity/awards") && activity != null) {
            StringBuilder awards = new StringBuilder();
            for (String a : activity.awards) {
                awards.append(awards.length() > 0 ? "," : "").append(json(a));
            }
            answer(ex, 200, "application/json", "{\"code\":0,\"id\":" + json(id) + ",\"awards\":[" + awards + "]}");
        } else if (path.equals("/activity/data") && activity != null) {
            answer(ex, 200, "application/json", "{\"code\":0,\"id\":" + json(id) + ",\"type\":" + json(activity.type)
                    + ",\"title\":" + json(activity.title) + ",\"awardCount\":" + activity.awards.length + "}");
        } else {
            answer(ex, 404, "application/json", "{\"code\":404,\"msg\":\"not found\"}");
        }
    }
}
