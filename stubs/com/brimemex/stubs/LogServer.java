// Replacement for the debug log SDK's server (DLog's init, file store and reports), which can't
// be had: a small HTTP server on loopback speaking the protocol of DLog's ApiClient (its paths,
// the {code,msg,data} answer). It answers init and the manual-report config from its settings,
// checks each body's sign against the app keys it knows, stores the files put to it and records
// every request. ./start and the tests run it on the port of the manifest's debug_host.
package com.brimemex.stubs;

import com.brimemex.android.library.debugsdk.api.ApiClient;
import com.brimemex.android.library.debugsdk.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer extends LoopbackServer<LogServer> {
    /** What the server answers: init switches, levels and intervals, and the manual-report rules. */
    public static class Settings {
        public boolean enableSdk = true;
        public int logWriteLevel = 1;
        public int consoleDebugLevel = 1;
        public boolean enableExtraFileUpload = true;
        public boolean enableUserException = true;
        /** Seconds between two user exception batches. */
        public int userExceptionRealUploadTimeInterval = 30;
        /** 1: the newest earlier log group, 2: all of them. */
        public int logFileUploadType = 2;
        /** Manual reports allowed. */
        public boolean status = true;
        /** Seconds an app waits after a manual report before the next. */
        public long resubmitInterval = 0;
        /** MiB one manual report may hold. */
        public long totalFileSize = 50;
        /** Paths (relative to the app's files dir) every manual report adds. */
        public List<String> paths = new ArrayList<>();
    }

    /** Object key prefix given to every app. */
    public static final String COS_HEADER = "dlog/";

    public volatile Settings settings = new Settings();
    private final Gson gson = new Gson();
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> requests = new ConcurrentHashMap<>();
    private final Map<String, Long> lastManualReport = new ConcurrentHashMap<>();

    public LogServer(int port) throws IOException {
        super(port);
    }

    /** Lets an app in: its requests must be signed with this key. */
    public void addApp(String appId, String key) {
        appKeys.put(appId, key);
    }

    /** Back to the default settings, with nothing stored or recorded. */
    public void reset() {
        settings = new Settings();
        files.clear();
        requests.clear();
        lastManualReport.clear();
    }

    /** Stored files by object key. */
    public Map<String, byte[]> files() {
        return files;
    }

    /** The bodies received at a path (ApiClient.PATH_*), oldest first. */
    public List<JsonObject> requests(String path) {
        return requests.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
    }

    /** Answers {code (0 for status 200), msg, data}. */
    private void reply(HttpExchange ex, int status, Object data, String msg) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", status == 200 ? 0 : status);
        body.addProperty("msg", msg);
        body.add("data", gson.toJsonTree(data));
        answer(ex, status, "application/json", body.toString());
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes = body(ex);
        if (path.startsWith(ApiClient.PATH_COS) && ex.getRequestMethod().equals("PUT")) {
            String key = path.substring(ApiClient.PATH_COS.length());
            if (!key.startsWith(COS_HEADER) || bytes.length == 0) {
                reply(ex, 400, null, "bad object " + key);
                return;
            }
            files.put(key, bytes);
            System.err.println("LogServer: stored " + key + " (" + bytes.length + " bytes)");
            reply(ex, 200, key, "ok");
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(ex, 400, null, "not a JSON object");
            return;
        }
        String appId = body.has("appId") ? body.get("appId").getAsString() : "";
        String key = appKeys.get(appId);
        JsonElement sign = body.remove("sign");
        if (key == null || sign == null || !sign.getAsString().equals(CommonUtils.signJson(body, key))) {
            reply(ex, 403, null, "unknown app or bad sign: " + appId);
            return;
        }
        Settings s = settings;
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = gson.toJsonTree(s).getAsJsonObject();
        boolean filesStored = true;
        switch (path) {
            case ApiClient.PATH_INIT:
                break;
            case ApiClient.PATH_COS_KEY:
                reply(ex, 200, COS_HEADER, "ok");
                return;
            case ApiClient.PATH_MANUAL_CONFIG:
                data.addProperty("serverTimestamp", now);
                data.addProperty("lastReportTimestamp", lastManualReport.getOrDefault(appId, 0L));
                JsonArray pathInfos = new JsonArray();
                for (String p : s.paths) {
                    JsonObject info = new JsonObject();
                    info.addProperty("path", p);
                    pathInfos.add(info);
                }
                data.add("pathInfos", pathInfos);
                break;
            case ApiClient.PATH_MANUAL_REPORT:
                filesStored = body.get("errorCode").getAsInt() != 0 || stored(body, "extraFileUrl");
                lastManualReport.put(appId, now);
                break;
            case ApiClient.PATH_REPORT_LOG:
                filesStored = stored(body, "logFileUrl");
                break;
            case ApiClient.PATH_REPORT_EXTRA:
                filesStored = stored(body, "extraFileUrl");
                break;
            case ApiClient.PATH_USER_EXCEPTION:
                StringBuilder batch = new StringBuilder("LogServer: user exceptions from " + appId + ":");
                for (JsonElement e : JsonParser.parseString(body.get("userException").getAsString()).getAsJsonArray()) {
                    JsonObject exception = e.getAsJsonObject();
                    batch.append(' ').append(exception.get("name").getAsString())
                            .append(" (user ").append(exception.has("userId") ? exception.get("userId").getAsString() : "").append(')');
                }
                System.err.println(batch);
                break;
            default:
                reply(ex, 404, null, "not found");
                return;
        }
        if (!filesStored) {
            reply(ex, 400, null, "reported files not stored");
            return;
        }
        requests(path).add(body);
        reply(ex, 200, data, "ok");
    }

    /** Whether every object key in the field (comma-separated) was put here. */
    private boolean stored(JsonObject body, String field) {
        if (!body.has(field)) {
            return false;
        }
        for (String key : body.get(field).getAsString().split(",")) {
            if (!files.containsKey(key)) {
                return false;
            }
        }
        return true;
    }
}
