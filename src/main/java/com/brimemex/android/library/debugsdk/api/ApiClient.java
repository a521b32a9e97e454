/*
 * Sends the SDK's requests to the log server and hands each result to an ApiCallback. Each public
 * call wraps its work in a Callable that run queues on the single executor. Inside that Callable,
 * post sends JSON and unwraps "data", and put streams a file. Upload calls first ask cosHeader for
 * the app's object key prefix and store it in the CosFileModel. They then put each file and post a
 * report, so a step that throws skips every step after it. setHost must run before any call, since
 * post and put build every URL from host.
 */
package com.brimemex.android.library.debugsdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.net.json.CosKeyJSON;
import com.brimemex.android.library.debugsdk.net.json.InitJSON;
import com.brimemex.android.library.debugsdk.net.json.InitResponseData;
import com.brimemex.android.library.debugsdk.net.json.ReportExtraJSON;
import com.brimemex.android.library.debugsdk.net.json.ReportLogJSON;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The log server's client. Every call is a JSON POST of a net.json body to host + path, answered
 * with {"code":0,"msg":...,"data":...} (code 0 = success, data parsed into the response type); a
 * file goes by PUT to host + PATH_COS + its object key, under the prefix the server answers to
 * PATH_COS_KEY. The calls run one after the other on one thread, which also calls back.
 */
public class ApiClient {
    public static final String PATH_INIT = "/init";
    public static final String PATH_COS_KEY = "/cosKey";
    public static final String PATH_COS = "/cos/";
    public static final String PATH_REPORT_LOG = "/reportLog";
    public static final String PATH_REPORT_EXTRA = "/reportExtra";
    public static final String PATH_MANUAL_CONFIG = "/manualConfig";
    public static final String PATH_MANUAL_REPORT = "/manualReport";
    public static final String PATH_USER_EXCEPTION = "/userException";
    /** Manifest meta-data that, when set, replaces the NetType's host (e.g. a server on this machine). */
    public static final String META_HOST = "debug_host";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final ApiClient sInstance = new ApiClient();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One thread for all calls: a second call waits until the first one's network work and its
     * callback return, so calls and callbacks never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();
    /**
     * Null until setHost runs. post joins it to a path that starts with '/', so a trailing slash
     * here gives a double slash in every post URL.
     */
    private String host;

    public static ApiClient getInstance() {
        return sInstance;
    }

    /**
     * The meta-data value, when present and non-empty, wins over baseUrl; a missing package only
     * logs and keeps baseUrl. Needs DeviceFields.context set first, or context() gives null and
     * this call throws.
     */
    public void setHost(String baseUrl) {
        host = baseUrl;
        try {
            Bundle meta = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && !TextUtils.isEmpty(meta.getString(META_HOST))) {
                host = meta.getString(META_HOST);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.warn("no meta-data: " + e.getMessage());
        }
    }

    /**
     * Sends nothing when InitJSON cannot build a complete body; otherwise the answer's data
     * becomes an InitResponseData.
     */
    public void init(final DLogConfig config, ApiCallback<InitResponseData> callback) {
        run(callback, new Callable<InitResponseData>() {
            @Override
            public InitResponseData call() throws Exception {
                InitJSON body = InitJSON.fromConfig(config, context());
                if (body == null || !body.isValid()) {
                    throw new IOException("init body incomplete");
                }
                return post(PATH_INIT, body, InitResponseData.class);
            }
        });
    }

    /** Puts every file of the group, then reports them; answers the object keys. */
    public void uploadLogFile(final DLogConfig config, final CosFileModel model, ApiCallback<String> callback) {
        run(callback, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Asks /cosKey first and hands the prefix to the model before any entry's path is
                // read for a put.
                model.setLogPaths(cosHeader(config));
                for (CosFileModel.FileEntry entry : model.getFileEntries()) {
                    // A failed put throws out of the loop: later files are not put and the report
                    // is never posted.
                    put(entry.getCustomPath(), entry.getFile());
                }
                // The answer's data is parsed as a plain Object and dropped; only an HTTP error or
                // a non-zero code matters here.
                post(PATH_REPORT_LOG, ReportLogJSON.fromCosModel(model, context()), Object.class);
                return model.getAllPaths();
            }
        });
    }

    /** Puts and reports each file that passed the model's checks; failures are only logged. */
    public void uploadExtraFile(final DLogConfig config, final CosFileModel model) {
        run(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                SdkLogger.info("extra file of " + config.getmAppID() + " uploaded");
            }

            @Override
            public void onFailure(String msg) {
                SdkLogger.error("extra file of " + config.getmAppID() + " failed: " + msg);
            }
        }, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                model.setCustomPaths(cosHeader(config));
                // Walks the model from its current entry, moving to the next after each one, until
                // resetIfFinished answers true.
                for (; !model.resetIfFinished(); model.moveToNext()) {
                    // Entries that failed the model's checks are only logged, with no put and no
                    // report.
                    if (model.isCurrentFailed()) {
                        SdkLogger.warn("extra file " + model.getCurrentAbsolutePath() + ": " + model.getCurrentErrorCode());
                        continue;
                    }
                    put(model.getCurrentPath(), model.getCurrentFile());
                    // One report per file, right after its put. A put or post that throws ends the
                    // loop, and only the onFailure above logs it.
                    post(PATH_REPORT_EXTRA, ReportExtraJSON.fromModel(model, context()), Object.class);
                }
                return model;
            }
        });
    }

    /**
     * Null until the SDK stores a context; every caller here dereferences it.
     */
    static Context context() {
        return DebugSdkState.DeviceFields.context;
    }

    <T> void run(final ApiCallback<T> callback, final Callable<T> call) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = call.call();
                } catch (Exception e) {
                    callback.onFailure(String.valueOf(e.getMessage()));
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /** The object key prefix the server gives to this app. */
    String cosHeader(DLogConfig config) throws IOException {
        return post(PATH_COS_KEY, CosKeyJSON.fromConfig(config, context()), String.class);
    }

    <T> T post(String path, Object body, Class<T> type) throws IOException {
        // The URL is plain host + path, for example host + "/init" for PATH_INIT; the body is
        // Gson's JSON of the given object.
        Request request = new Request.Builder().url(host + path)
                .post(RequestBody.create(gson.toJson(body), JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            // The body is parsed before the status is checked, so an error page that is not a JSON
            // object throws from Gson instead of the IOException below. A missing "code" throws as
            // well; run turns each of these into onFailure.
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!response.isSuccessful() || answer.get("code").getAsInt() != 0) {
                throw new IOException(path + " answered " + response.code() + " " + answer.get("msg"));
            }
            // A missing "data" gives null for any type.
            return gson.fromJson(answer.get("data"), type);
        }
    }

    void put(String key, File file) throws IOException {
        // addPathSegments splits the key on '/', encodes each segment and fills the trailing empty
        // segment of "/cos/". So key "a/b.log" gives host + "/cos/a/b.log".
        HttpUrl url = HttpUrl.get(host + PATH_COS).newBuilder().addPathSegments(key).build();
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(file, MediaType.get("application/octet-stream"))).build();
        try (Response response = client.newCall(request).execute()) {
            // Only the HTTP status counts; the answer body of a put is never read.
            if (!response.isSuccessful()) {
                throw new IOException("put " + key + " answered " + response.code());
            }
        }
    }
}
