/*
 * Keeps three kinds of state behind its Unity-facing methods. The host read in the constructor
 * prefixes every page, fetch and upload URL, and only UniWebViewInit adds the trailing slash the
 * paths expect, so it belongs before the other calls. dialog and webView hold the one open page,
 * replaced by openPage and cleared by CloseActivity. The audio methods share one MediaPlayer and
 * the prepared flag, so pause, resume and seek do nothing until PlayAudio's preparation has
 * finished.
 */
package com.onevcat.uniwebview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.projectt.ImageUtilities;
import com.brimemex.projectt.ResUtilities;
import com.brimemex.projectt.SDKService;
import com.brimemex.projectt.Utilities;
import com.brimemex.projectt.qcloud.image.UpLoadImageActivity;
import com.dalvevo.util.OkHttpUtil;
import com.dalvevo.util.okhttp.DownloadCallback;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.RequestBody;

/**
 * The in-game activity SDK: activity pages, surveys and game moments in a full-screen WebView,
 * activity data and head pictures from the activity server (setting activity_server_url, or the
 * host UniWebViewInit names), and one audio player. Page start, show, finish and error go to
 * DfgaManager. Every answer goes to Unity as a message to PlatformListener.
 */
public class ActivitySDKService {
    /**
     * Set by every constructor call, so it refers to the most recently created service.
     */
    public static ActivitySDKService instance;

    private final Activity activity;
    /**
     * One background thread, so duration lookups run in order and never block the caller.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private String host;
    /**
     * Set together by openPage and cleared together by CloseActivity; a page dismissed any other
     * way leaves them set.
     */
    private Dialog dialog;
    private WebView webView;

    private MediaPlayer player;
    /**
     * True only between the player's prepared callback and release; it guards the calls
     * MediaPlayer rejects before preparation.
     */
    private boolean prepared;
    private String audioSign = "";
    private float audioRate = 1f;
    private int volume = 100;

    public ActivitySDKService(Activity activity) {
        this.activity = activity;
        this.host = ResUtilities.GetResStringByName(activity, "activity_server_url");
        DfgaManager.getInstance().init(null);
        // Starts with an empty task version; UniWebViewInit calls initAppInfo again with the
        // configured one.
        DfgaManager.getInstance().initAppInfo(activity.getApplicationContext(), "");
        instance = this;
    }

    private static String event(String event, String url, String type) {
        try {
            return new JSONObject().put("event", event).put("url", url).put("type", type).toString();
        } catch (JSONException e) {
            return event;
        }
    }

    /** param: JSON with an optional "host" (the activity server) and "taskVersion". */
    public void UniWebViewInit(String param) {
        String taskVersion = "";
        try {
            JSONObject config = new JSONObject(param);
            host = config.optString("host", host);
            taskVersion = config.optString("taskVersion", "");
        } catch (JSONException | NullPointerException e) {
            Logger.e("UniWebViewInit: bad param " + param);
        }
        if (!host.endsWith("/")) {
            host += "/";
        }
        DfgaManager.getInstance().initAppInfo(activity.getApplicationContext(), taskVersion);
        Utilities.sendToUnity("OnUniWebViewInit", host);
    }

    public void OpenActivity(String param) {
        openPage(param, "activity", "activity/page?id=");
    }

    public void OpenActivityByType(String param) {
        openPage(param, "activityList", "activity/list?type=");
    }

    public void OpenSurvey(String param) {
        openPage(param, "survey", "survey?id=");
    }

    public void OpenGameMoments(String param) {
        openPage(param, "moments", "moments?id=");
    }

    /** param is a whole URL, or an id that goes after host + path. */
    private void openPage(String param, final String type, String path) {
        final String url = param != null && param.startsWith("http") ? param : host + path + Uri.encode(param == null ? "" : param);
        // Any open page is dismissed first, so its listener reports close and destroys its WebView
        // before the new one exists.
        CloseActivity();
        final WebView view = new WebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        // The page's script reaches JsBridge as window.ActivitySDK, which needs JavaScript on.
        view.addJavascriptInterface(new JsBridge(), "ActivitySDK");
        view.setWebViewClient(new WebViewClient() {
            // Start and finish fire for each page load in this WebView, not only the first URL,
            // all under this page's type.
            @Override
            public void onPageStarted(WebView v, String pageUrl, Bitmap favicon) {
                DfgaManager.getInstance().reportStartOpenWebUrl(activity, pageUrl, type);
                Utilities.sendToUnity("OnWebPageEvent", event("start", pageUrl, type));
            }

            @Override
            public void onPageFinished(WebView v, String pageUrl) {
                DfgaManager.getInstance().reportFinishWebUrl(pageUrl, type);
                Utilities.sendToUnity("OnWebPageEvent", event("finish", pageUrl, type));
            }

            @Override
            public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are reported; a failed image or script inside the page
                // is ignored.
                if (request.isForMainFrame()) {
                    String pageUrl = request.getUrl().toString();
                    DfgaManager.getInstance().reportErrorOpenWebUrl(pageUrl, type, String.valueOf(error.getDescription()));
                    Utilities.sendToUnity("OnWebPageEvent", event("error", pageUrl, type));
                }
            }
        });
        final Dialog page = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        page.setContentView(view);
        // Reports the requested url, not wherever the page later navigates.
        page.setOnShowListener(d -> {
            DfgaManager.getInstance().reportShowWebUrl(url, type);
            Utilities.sendToUnity("OnWebPageEvent", event("show", url, type));
        });
        // Runs on every dismissal, through CloseActivity or the back key, destroying the WebView
        // before Unity hears close.
        page.setOnDismissListener(d -> {
            view.destroy();
            Utilities.sendToUnity("OnWebPageEvent", event("close", url, type));
        });
        dialog = page;
        webView = view;
        // The fields point at the new page before it is shown; loadUrl runs once the dialog is up.
        page.show();
        view.loadUrl(url);
    }

    /** What the page's script hands to window.ActivitySDK. */
    private class JsBridge {
        @JavascriptInterface
        public void postMessage(String msg) {
            Utilities.sendToUnity("OnMsgFromJs", msg);
        }
    }

    public void SendMsgToJs(String param) {
        if (webView == null) {
            Logger.e("SendMsgToJs: no page open");
            return;
        }
        // JSONObject.quote turns param into one JavaScript string literal, escaping quotes and
        // backslashes; the && skips the call when the page defines no onNativeMessage.
        webView.evaluateJavascript("window.onNativeMessage && window.onNativeMessage(" + JSONObject.quote(param) + ")", null);
    }

    public void CloseActivity() {
        if (dialog != null) {
            // The fields are cleared before dismiss, so the dismiss listener and anything it
            // triggers already see no open page.
            Dialog page = dialog;
            dialog = null;
            webView = null;
            page.dismiss();
        }
    }

    /** 1 while a page is shown, else 0. */
    public int QueryWebviewState() {
        // isShowing makes a page closed by the back key count as closed, though its dialog field
        // is still set.
        return dialog != null && dialog.isShowing() ? 1 : 0;
    }

    public void GetActivityAwardsList(String param) {
        fetch("activity/awards?id=" + Uri.encode(param), "OnGetActivityAwardsList");
    }

    public void GetActivityData(String param) {
        fetch("activity/data?id=" + Uri.encode(param), "OnGetActivityData");
    }

    private void fetch(final String path, final String method) {
        OkHttpUtil.download(host + path, new DownloadCallback() {
            @Override
            public void success(byte[] data) {
                Utilities.sendToUnity(method, new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void fail(String message) {
                Logger.e(method + ": " + message);
                try {
                    // A failure reaches the same Unity method as {"code":-1,"msg":"HTTP 500 ..."},
                    // so Unity tells the two apart by content.
                    Utilities.sendToUnity(method, new JSONObject().put("code", -1).put("msg", message).toString());
                } catch (JSONException ignored) {
                }
            }
        });
    }

    /** Picks and crops a picture, which is uploaded to the activity server as the head picture. */
    public void UploadHeadPic() {
        ImageUtilities.pickImage(activity, host + "upload?kind=head", true);
    }

    /** param: the picture's URL; Unity gets OnGetHeadPicByte with its bytes in Base64, or "". */
    public void GetHeadPicByte(final String param) {
        OkHttpUtil.download(param, new DownloadCallback() {
            @Override
            public void success(byte[] data) {
                Utilities.sendToUnity("OnGetHeadPicByte", Base64.encodeToString(data, Base64.NO_WRAP));
            }

            @Override
            public void fail(String message) {
                Logger.e("GetHeadPicByte: " + message);
                Utilities.sendToUnity("OnGetHeadPicByte", "");
            }
        });
    }

    /** param: the picture's bytes in Base64; Unity gets OnUploadByteHeadPic with the server's answer, or "". */
    public void UploadByteHeadPic(final String param) {
        byte[] picture;
        try {
            // Malformed Base64 throws IllegalArgumentException, answered with an empty string
            // instead of an upload.
            picture = Base64.decode(param, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.e("UploadByteHeadPic: " + e);
            Utilities.sendToUnity("OnUploadByteHeadPic", "");
            return;
        }
        // The picture goes as a raw octet-stream body, named from the current time in
        // milliseconds.
        UpLoadImageActivity.upload(host + "upload?kind=head", RequestBody.create(picture, UpLoadImageActivity.OCTET_STREAM),
                "head_" + System.currentTimeMillis() + ".png", "OnUploadByteHeadPic");
    }

    /**
     * Plays the file at file when it exists, else url, from pos ms at rate. Unity gets
     * OnAudioStart, OnAudioComplete or OnAudioError with sign.
     */
    public void PlayAudio(String url, final int pos, float rate, String file, final String sign) {
        // Stopping first reports OnAudioStop with the old sign, so audioSign is replaced only
        // afterwards.
        StopAudio();
        audioSign = sign;
        audioRate = rate > 0 ? rate : 1f;
        final MediaPlayer mp = new MediaPlayer();
        // Stored before setDataSource, so release can free it if the source is rejected.
        player = mp;
        try {
            // A local file wins only when the path names an existing regular file.
            mp.setDataSource(file != null && new File(file).isFile() ? file : url);
        } catch (Exception e) {
            Logger.e("PlayAudio: " + e);
            release();
            Utilities.sendToUnity("OnAudioError", sign);
            return;
        }
        mp.setOnPreparedListener(p -> {
            prepared = true;
            // For example volume 50 gives a gain of 0.5 on both channels.
            p.setVolume(volume / 100f, volume / 100f);
            if (pos > 0) {
                p.seekTo(pos);
            }
            // Reads audioRate now, so a SetAudioRate made during preparation still applies.
            p.setPlaybackParams(new PlaybackParams().setSpeed(audioRate));
            p.start();
            Utilities.sendToUnity("OnAudioStart", sign);
        });
        // Completion keeps the player and prepared set, so ResumeAudio can start the track again.
        mp.setOnCompletionListener(p -> Utilities.sendToUnity("OnAudioComplete", sign));
        mp.setOnErrorListener((p, what, extra) -> {
            release();
            Utilities.sendToUnity("OnAudioError", sign);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mp.prepareAsync();
    }

    /**
     * Clearing prepared together with the player means prepared is true only while player is
     * non-null.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void StopAudio() {
        if (player != null) {
            release();
            // Sent only when a player existed, so the first PlayAudio reports no stop.
            Utilities.sendToUnity("OnAudioStop", audioSign);
        }
    }

    public void PauseAudio() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void ResumeAudio() {
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void SetAudioPos(int pos) {
        if (prepared) {
            player.seekTo(pos);
        }
    }

    /** A new speed takes effect at once while playing, else at the next start. */
    public void SetAudioRate(float rate) {
        if (rate <= 0) {
            return;
        }
        audioRate = rate;
        if (prepared && player.isPlaying()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    /** 0 to 100. */
    public void SetVolume(int value) {
        // For example 150 becomes 100 and -5 becomes 0.
        volume = Math.max(0, Math.min(100, value));
        if (player != null) {
            player.setVolume(volume / 100f, volume / 100f);
        }
    }

    /** param: an audio URL; Unity gets OnGetAudioUrlDuration with "url|ms", ms -1 when unknown. */
    public void GetAudioUrlDuration(final String param) {
        // Reading a remote source's metadata does network I/O, so it runs on the io thread.
        io.execute(() -> {
            long duration = -1;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(param, new HashMap<String, String>());
                // A missing duration gives null, which parseLong rejects; the catch leaves -1.
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                Logger.e("GetAudioUrlDuration: " + e);
            } finally {
                try {
                    // release may throw, and declares IOException on newer platforms, so its
                    // failure is ignored and the answer is still sent.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            Utilities.sendToUnity("OnGetAudioUrlDuration", param + "|" + duration);
        });
    }

    /** Unity gets OnGetAudioPlayerInfo: state (idle, playing, paused), position, duration, rate, volume, sign. */
    public void GetAudioPlayerInfo() {
        JSONObject info = new JSONObject();
        try {
            // A completed track is prepared but not playing, so it reads as paused.
            info.put("state", !prepared ? "idle" : player.isPlaying() ? "playing" : "paused");
            info.put("position", prepared ? player.getCurrentPosition() : 0);
            info.put("duration", prepared ? player.getDuration() : 0);
            info.put("rate", audioRate);
            info.put("volume", volume);
            info.put("sign", audioSign);
        } catch (JSONException e) {
            Logger.e("GetAudioPlayerInfo: " + e);
        }
        Utilities.sendToUnity("OnGetAudioPlayerInfo", info.toString());
    }

    /** Copies the user and role that SDKService holds into GameUserInfoHolder, for the reports. */
    public void setGameUserInfo() {
        SDKService sdk = SDKService.instance;
        // serverId goes through String.valueOf, so a numeric or null value becomes text.
        GameUserInfoHolder.getInstance().setGameUserInfoBean(activity.getApplicationContext(),
                new GameUserInfo(sdk.userId, sdk.roleId, String.valueOf(sdk.serverId)));
    }
}
