// Stand-in for the activity server (a game server, not rebuilt): a small HTTP server on loopback
// that holds activities in memory, serves their pages and data, and stores uploaded pictures.
// ./start and the tests run it on the port of the setting activity_server_url.
package com.brimemex.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityServer extends LoopbackServer<ActivityServer> {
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

    /** Ends every page: echoes what the app posts to the page back through its ActivitySDK bridge. */
    private static final String ECHO = "<script>window.onNativeMessage=function(m){ActivitySDK.postMessage('echo:'+m);};</script>";

    private final Map<String, Activity> activities = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public ActivityServer(int port) throws IOException {
        super(port);
    }

    public void addActivity(String id, Activity activity) {
        activities.put(id, activity);
    }

    /** What was uploaded, by stored name. */
    public Map<String, byte[]> files() {
        return files;
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        String id = q.getOrDefault("id", "");
        Activity activity = activities.get(id);
        if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
            byte[] body = body(ex);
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
            answer(ex, 200, "text/html", page(activity.title, "<p>" + String.join(", ", activity.awards) + "</p>" + ECHO));
        } else if (path.equals("/activity/list")) {
            StringBuilder list = new StringBuilder("<ul>");
            activities.forEach((key, a) -> {
                if (a.type.equals(q.get("type"))) {
                    list.append("<li><a href=\"/activity/page?id=").append(key).append("\">").append(a.title).append("</a></li>");
                }
            });
            answer(ex, 200, "text/html", page("Activities", list + "</ul>" + ECHO));
        } else if (path.equals("/survey") || path.equals("/moments")) {
            answer(ex, 200, "text/html", page(path.substring(1) + " " + id, ECHO));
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
