/*
 * Builds GET or POST requests, runs them on OkHttp's own threads and hands the outcome back
 * through DownloadCallback. download and both post forms go through request, which checks the url,
 * then enqueue, which turns the answer into a success or fail posted to the main looper. The form
 * post builds a FormBody and reuses the RequestBody form to send it.
 */
package com.dalvevo.util;

import android.os.Handler;
import android.os.Looper;

import com.dalvevo.util.okhttp.DownloadCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous HTTP through one OkHttp client. The callback runs on the main thread with the body
 * of a 2xx answer, or with the reason it failed (a url that is no URL fails too).
 */
public class OkHttpUtil {
    /**
     * One client for all calls, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void download(String url, DownloadCallback callback) {
        Request.Builder request = request(url, callback);
        if (request != null) {
            enqueue(request.build(), callback);
        }
    }

    /**
     * A form POST; null values are sent empty.
     */
    public static void post(String url, Map<String, String> form, DownloadCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        post(url, body.build(), callback);
    }

    /** A POST of body as it is (bytes, a file). */
    public static void post(String url, RequestBody body, DownloadCallback callback) {
        Request.Builder request = request(url, callback);
        if (request != null) {
            enqueue(request.post(body).build(), callback);
        }
    }

    private static Request.Builder request(String url, DownloadCallback callback) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            // Posted rather than called directly, so even a bad url reports on the main thread
            // after the caller returns; for example a null url gives "not a URL: null".
            MAIN.post(() -> callback.fail("not a URL: " + url));
            return null;
        }
        return new Request.Builder().url(parsed);
    }

    private static void enqueue(Request request, final DownloadCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into "null".
                MAIN.post(() -> callback.fail(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        // The bytes are read here on OkHttp's thread, before the try closes the
                        // body, and only the array is handed to the main thread.
                        byte[] data = body.bytes();
                        MAIN.post(() -> callback.success(data));
                    } else {
                        String msg = "HTTP " + response.code() + " " + request.url();
                        MAIN.post(() -> callback.fail(msg));
                    }
                }
            }
        });
    }
}
