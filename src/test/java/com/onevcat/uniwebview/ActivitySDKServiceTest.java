/*
 * Calls the game-facing SDK methods through Unity.sdk and reads their answers from Unity.message,
 * with the activity server running. Each test must begin with launchWithTracker: it starts the
 * server, launches MainActivity and installs a DfgaManager tracker. That tracker records each
 * uploaded event key in events and its parameter map in params. Web pages open in a dialog whose
 * content view holds the WebView that page() returns. The tests call its WebViewClient callbacks
 * themselves to play the page's loading, then check the reports and messages that follow.
 */
package com.onevcat.uniwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.projectt.MainActivity;
import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.dfga.IDfgaInterface;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySDKServiceTest {
    /**
     * events and params grow together, so index i of each belongs to the same upload; the tests
     * read the last entry.
     */
    private final List<String> events = new ArrayList<>();
    private final List<HashMap> params = new ArrayList<>();

    private MainActivity launchWithTracker() throws Exception {
        StartServers.activity();
        MainActivity activity = Unity.launch();
        // initAppInfo is ignored; only uploadEvent is recorded.
        DfgaManager.getInstance().init(new IDfgaInterface() {
            @Override
            public void initAppInfo(Context applicationContext, String taskVersion) {
            }

            @Override
            public void uploadEvent(String eventKey, HashMap hashMap) {
                events.add(eventKey);
                params.add(hashMap);
            }
        });
        return activity;
    }

    @Test
    public void roleInfoReachesTheHolderAndTheReports() throws Exception {
        MainActivity activity = launchWithTracker();
        // serverId is sent as the number 12 and read back as the string "12". The invalid "not
        // json" call and the SetGameUserInfo call must leave this role in place, as the assertions
        // below show.
        Unity.sdk("OnRoleLogin", "{\"userId\":\"u-7\",\"roleId\":\"r-3\",\"serverId\":12,\"roleLevel\":30}");
        Unity.sdk("OnRoleLogin", "not json");
        Unity.sdk("SetGameUserInfo", "ignored");
        GameUserInfo info = GameUserInfoHolder.getInstance().getGameUserInfoBean(activity);
        assertEquals("u-7", info.getUid());
        assertEquals("r-3", info.getRoleId());
        assertEquals("12", info.getServiceId());

        Unity.sdk("OpenActivity", "spring");
        WebView web = page();
        // Calling onPageStarted with the loaded URL should report startOpenWebUrlASDK carrying the
        // role's uid and serverid.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals("startOpenWebUrlASDK", events.get(events.size() - 1));
        assertEquals("u-7", params.get(params.size() - 1).get("uid"));
        assertEquals("12", params.get(params.size() - 1).get("serverid"));
    }

    private static WebView page() {
        // Takes the first child of the latest dialog's content view as the WebView, so a page
        // dialog must be showing; otherwise the cast or lookup fails.
        return (WebView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void webPagesOpenReportAndClose() throws Exception {
        launchWithTracker();
        Unity.sdk("UniWebViewInit", "{\"taskVersion\":\"7\"}");
        // Init answers with the activity server's base URL.
        assertEquals("http://127.0.0.1:18091/", Unity.message("OnUniWebViewInit"));
        Unity.sdk("OpenActivityList", "festival");
        WebView web = page();
        // The list type is appended as the query parameter type.
        assertEquals("http://127.0.0.1:18091/activity/list?type=festival", shadowOf(web).getLastLoadedUrl());
        // QueryWebviewState answers "1" while a page is open; after CloseActivity it answers "0".
        assertEquals("1", com.brimemex.projectt.PlatformHelper.jniCall("QueryWebviewState", ""));
        assertEquals("actWebShowUrlASDK", events.get(events.size() - 1));
        // Opening a page both reports actWebShowUrlASDK and sends an OnWebPageEvent with event
        // "show".
        assertEquals("show", new JSONObject(Unity.message("OnWebPageEvent")).getString("event"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "http://127.0.0.1:18091/activity/list?type=festival");
        assertEquals("finishOpenWebUrlASDK", events.get(events.size() - 1));
        // A main-frame load error; its description must end up in the last report's parameters
        // under "error".
        client.onReceivedError(web, new Request("http://127.0.0.1:18091/activity/list?type=festival"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals("net::ERR_NAME_NOT_RESOLVED", params.get(params.size() - 1).get("error"));

        Unity.sdk("SendMsgToJs", "{\"gift\":1}");
        // The message is passed to window.onNativeMessage as a JSON string literal, and the &&
        // guard makes the call do nothing on a page without that function.
        assertEquals("window.onNativeMessage && window.onNativeMessage(\"{\\\"gift\\\":1}\")", shadowOf(web).getLastEvaluatedJavascript());
        Unity.sdk("OpenSurvey", "https://survey.example/q1");
        // OpenSurvey shows a new dialog, so the WebView is looked up again.
        web = page();
        assertEquals("https://survey.example/q1", shadowOf(web).getLastLoadedUrl());
        Unity.sdk("CloseActivity", "");
        assertEquals("0", com.brimemex.projectt.PlatformHelper.jniCall("QueryWebviewState", ""));
        Unity.sdk("SendMsgToJs", "late");
        // lastOf drains every queued OnWebPageEvent; the last one must still name the survey page.
        assertEquals("https://survey.example/q1", new JSONObject(lastOf("OnWebPageEvent")).getString("url"));
    }

    /**
     * Takes messages for method until Unity.message returns null and returns the last one, or null
     * if there were none.
     */
    private static String lastOf(String method) throws Exception {
        String last = null;
        for (String m = Unity.message(method); m != null; m = Unity.message(method)) {
            last = m;
        }
        return last;
    }

    /**
     * The smallest WebResourceRequest onReceivedError needs: a main-frame GET with no headers, no
     * redirect and no gesture.
     */
    private static class Request implements WebResourceRequest {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public android.net.Uri getUrl() {
            return android.net.Uri.parse(url);
        }

        public boolean isForMainFrame() {
            return true;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return false;
        }

        public String getMethod() {
            return "GET";
        }

        public java.util.Map<String, String> getRequestHeaders() {
            return new HashMap<>();
        }
    }

    @Test
    public void activityDataAndHeadPictures() throws Exception {
        launchWithTracker();
        Unity.sdk("GetActivityAwardsList", "spring");
        assertEquals("100 Diamonds", new JSONObject(Unity.message("OnGetActivityAwardsList")).getJSONArray("awards").getString(0));
        Unity.sdk("GetActivityData", "nope");
        // An unknown activity name answers code -1.
        assertEquals(-1, new JSONObject(Unity.message("OnGetActivityData")).getInt("code"));

        byte[] head = {1, 2, 3, 4, 5};
        // The head picture travels as Base64 without line breaks; fetching the returned URL must
        // give back the same Base64.
        Unity.sdk("UploadByteHeadPic", Base64.encodeToString(head, Base64.NO_WRAP));
        String url = new JSONObject(Unity.message("OnUploadByteHeadPic")).getString("url");
        assertTrue(url.contains("/files/head_"));
        Unity.sdk("GetHeadPicByte", url);
        assertEquals(Base64.encodeToString(head, Base64.NO_WRAP), Unity.message("OnGetHeadPicByte"));
        // A missing file and an empty upload both answer with an empty string.
        Unity.sdk("GetHeadPicByte", url + "-missing");
        assertEquals("", Unity.message("OnGetHeadPicByte"));
        Unity.sdk("UploadByteHeadPic", "");
        assertEquals("", Unity.message("OnUploadByteHeadPic"));
    }

    @Test
    public void audioPlaysPausesAndReports() throws Exception {
        launchWithTracker();
        String url = "http://127.0.0.1:18091/voice/1.mp3";
        // Registers a duration of 20000 ms for this URL with both the player shadow and the
        // metadata shadow, so playing and the duration query can work without real media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<String, String>()),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        // OnAudioStart echoes the request's sign, here "v1".
        Unity.sdk("PlayAudio", "{\"url\":\"" + url + "\",\"pos\":1500,\"rate\":1.5,\"file\":\"\",\"sign\":\"v1\"}");
        assertEquals("v1", Unity.message("OnAudioStart"));
        Unity.sdk("SetVolume", "40");
        Unity.sdk("PauseAudio", "");
        Unity.sdk("SetAudioPos", "5000");
        Unity.sdk("GetAudioPlayerInfo", "");
        JSONObject info = new JSONObject(Unity.message("OnGetAudioPlayerInfo"));
        // After pause and seek, the info must report the paused state, position 5000, volume 40
        // and the rate 1.5 sent with PlayAudio.
        assertEquals("paused", info.getString("state"));
        assertEquals(5000, info.getInt("position"));
        assertEquals(40, info.getInt("volume"));
        assertEquals(1.5, info.getDouble("rate"), 0.001);
        Unity.sdk("ResumeAudio", "");
        Unity.sdk("StopAudio", "");
        assertEquals("v1", Unity.message("OnAudioStop"));
        Unity.sdk("GetAudioUrlDuration", url);
        // The answer joins the URL and the duration with "|".
        assertEquals(url + "|20000", Unity.message("OnGetAudioUrlDuration"));

        Unity.sdk("PlayAudio", "{\"url\":\"" + url + "\"}");
        // A play request carrying only a url must send no OnAudioStart message.
        assertNull(Unity.message("OnAudioStart"));
    }
}
