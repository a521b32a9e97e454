/*
 * Singleton that turns app events (web page open, show, finish and error; voice room entry and
 * exit; microphone and speaker toggles; voice file upload and download; custom events) into flat
 * String-to-String maps and forwards each through uploadEvent to a single tracker. Each report
 * method adds the same fixed sdkVersion entry before sending. init sets the tracker, either to the
 * caller's implementation or to DfgaReflectionBridge. Until init runs, uploadEvent and initAppInfo
 * return without doing anything, so events reported earlier are lost. After forwarding,
 * uploadEvent also logs the event key and every entry.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DfgaManager implements IDfgaInterface {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static DfgaManager instance = null;
    /**
     * The sink for every event. It stays null until init is called, and while it is null,
     * uploadEvent and initAppInfo silently drop their work.
     */
    private IDfgaInterface dfgaEventTracker;

    /**
     * Lazily creates the single instance. The outer null check skips locking once the instance
     * exists; the inner one stops two threads that both passed the first check from each building
     * one.
     */
    public static DfgaManager getInstance() {
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    private DfgaManager() {

    }

    /**
     * Adds the current player's uid, role id and server id, read through GameUserInfoHolder with
     * the application context. That is why this web report, unlike the others, needs a Context.
     */
    public void reportStartOpenWebUrl(Context context, String url, String type) {
        HashMap<String, String> params = new HashMap<>();
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        params.put("url", url);
        params.put("type", type);
        params.put("uid", gameUserInfo.getUid());
        params.put("roleid", gameUserInfo.getRoleId());
        params.put("serverid", gameUserInfo.getServiceId());
        params.put("sdkVersion", "1.29.0");
        uploadEvent("startOpenWebUrlASDK", params);
    }

    /**
     * Each int is sent as its decimal text under a key that differs from the parameter name:
     * channelType under hasSpeaker, memId under hasMicrophone, isSpeakOnly under speakerStatus,
     * isRecordAllowed under microphoneStatus, playingStream under speakerVolume, recordingStream
     * under microphoneVolume and inputEarStatus under errorCode. reportCloseSpeaker,
     * reportOpenMicrophone and reportOpenSpeaker build the same ten-entry map and differ only in
     * event key.
     */
    public void reportCloseMicrophone(String channelName,
                                      int channelType,
                                      int memId,
                                      int isSpeakOnly,
                                      int isRecordAllowed,
                                      int playingStream,
                                      int recordingStream,
                                      int inputEarStatus,
                                      String GMESdkVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", channelName);
        params.put("hasSpeaker", String.valueOf(channelType));
        params.put("hasMicrophone", String.valueOf(memId));
        params.put("speakerStatus", String.valueOf(isSpeakOnly));
        params.put("microphoneStatus", String.valueOf(isRecordAllowed));
        params.put("speakerVolume", String.valueOf(playingStream));
        params.put("microphoneVolume", String.valueOf(recordingStream));
        params.put("errorCode", String.valueOf(inputEarStatus));
        params.put("GMEsdkVision", GMESdkVision);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("CloseMicrophone", params);
    }

    /**
     * Uses the same keys as reportQuitVoiceRoom: roomType goes under hasSpeaker, controlRole under
     * hasMicrophone and memId under errorCode.
     */
    public void reportEnterVoiceRoom(String roomName,
                                     int roomType,
                                     int controlRole,
                                     int memId,
                                     String GMESdkVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomName);
        params.put("hasSpeaker", String.valueOf(roomType));
        params.put("hasMicrophone", String.valueOf(controlRole));
        params.put("errorCode", String.valueOf(memId));
        params.put("GMEsdkVision", GMESdkVision);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("EnterVoiceRoom", params);
    }

    /**
     * Sends only url, type and sdkVersion; reportFinishWebUrl builds an identical map under a
     * different event key.
     */
    public void reportShowWebUrl(String url, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("actWebShowUrlASDK", params);
    }

    /**
     * The error text is sent as given. A null url, type or error is stored as a null map value,
     * which HashMap accepts.
     */
    public void reportErrorOpenWebUrl(String url, String type, String error) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("error", error);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("errorOpenWebUrlASDK", params);
    }

    /**
     * serial is sent as openId, filePath as voiceFix, duration as voiceTime, isSpeakOnly as
     * errorCode and type as GMEsdkVision. reportUploadVoice sends the same map under its own event
     * key.
     */
    public void reportDownloadVoice(String serial, String filePath, String url, int duration, int isSpeakOnly, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", serial);
        params.put("voiceFix", filePath);
        params.put("voiceURL", url);
        params.put("voiceTime", String.valueOf(duration));
        params.put("errorCode", String.valueOf(isSpeakOnly));
        params.put("GMEsdkVision", type);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("DownloadGMEVoice", params);
    }

    /**
     * Flattens a JSON object into the event map: nested JSONObject values become their JSON text,
     * and every other value goes through optString. The caller's jsonObj is modified, because
     * sdkVersion is put into it before copying.
     */
    public void reportCustom(String eventKey, JSONObject jsonObj) {
        HashMap<String, String> eventMap = new HashMap<>();
        // A failure here, such as a null jsonObj, is only logged. The event is still uploaded with
        // whatever entries were copied, possibly none, and then without sdkVersion.
        try {
            jsonObj.put("sdkVersion", "1.29.0");
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObj.opt(key);
                // Example: {"a":{"b":1},"c":2} yields a -> {"b":1} and c -> 2, plus sdkVersion.
                if (value instanceof JSONObject) {
                    eventMap.put(key, jsonObj.optJSONObject(key).toString());
                } else {
                    eventMap.put(key, jsonObj.optString(key));
                }
            }
        } catch (Exception e) {
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }
        uploadEvent(eventKey, eventMap);
    }

    /**
     * Same map layout as reportCloseMicrophone, sent under the CloseSpeaker key.
     */
    public void reportCloseSpeaker(String channelName,
                                   int channelType,
                                   int memId,
                                   int isSpeakOnly,
                                   int isRecordAllowed,
                                   int playingStream,
                                   int recordingStream,
                                   int inputEarStatus,
                                   String GMESdkVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", channelName);
        params.put("hasSpeaker", String.valueOf(channelType));
        params.put("hasMicrophone", String.valueOf(memId));
        params.put("speakerStatus", String.valueOf(isSpeakOnly));
        params.put("microphoneStatus", String.valueOf(isRecordAllowed));
        params.put("speakerVolume", String.valueOf(playingStream));
        params.put("microphoneVolume", String.valueOf(recordingStream));
        params.put("errorCode", String.valueOf(inputEarStatus));
        params.put("GMEsdkVision", GMESdkVision);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("CloseSpeaker", params);
    }

    /**
     * The exit event carries only roomId, the three int fields and the two version entries.
     */
    public void reportQuitVoiceRoom(String channelName,
                                    int channelType,
                                    int memId,
                                    int isSpeakOnly,
                                    String GMESdkVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", channelName);
        params.put("hasSpeaker", String.valueOf(channelType));
        params.put("hasMicrophone", String.valueOf(memId));
        params.put("errorCode", String.valueOf(isSpeakOnly));
        params.put("GMEsdkVision", GMESdkVision);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("QuitVoiceRoom", params);
    }

    public void reportFinishWebUrl(String url, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("finishOpenWebUrlASDK", params);
    }

    public void reportUploadVoice(String serial, String filePath, String url, int duration, int isSpeakOnly, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", serial);
        params.put("voiceFix", filePath);
        params.put("voiceURL", url);
        params.put("voiceTime", String.valueOf(duration));
        params.put("errorCode", String.valueOf(isSpeakOnly));
        params.put("GMEsdkVision", type);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("UploadGMEVoice", params);
    }

    /**
     * The JSON payload is sent as one string under value rather than flattened as in reportCustom.
     * With a null jsonObject the value entry is left out, but the event is still sent.
     */
    public void reportCustomizeWebUrl(String eventType, JSONObject jsonObject) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", eventType);
        params.put("sdkVersion", "1.29.0");
        if (jsonObject != null) {
            params.put("value", jsonObject.toString());
        }
        uploadEvent("customizeWebUrlASDK", params);
    }

    public void reportOpenMicrophone(String channelName,
                                     int channelType,
                                     int memId,
                                     int isSpeakOnly,
                                     int isRecordAllowed,
                                     int playingStream,
                                     int recordingStream,
                                     int inputEarStatus,
                                     String GMESdkVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", channelName);
        params.put("hasSpeaker", String.valueOf(channelType));
        params.put("hasMicrophone", String.valueOf(memId));
        params.put("speakerStatus", String.valueOf(isSpeakOnly));
        params.put("microphoneStatus", String.valueOf(isRecordAllowed));
        params.put("speakerVolume", String.valueOf(playingStream));
        params.put("microphoneVolume", String.valueOf(recordingStream));
        params.put("errorCode", String.valueOf(inputEarStatus));
        params.put("GMEsdkVision", GMESdkVision);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("OpenMicrophone", params);
    }

    public void reportOpenSpeaker(String channelName,
                                  int channelType,
                                  int memId,
                                  int isSpeakOnly,
                                  int isRecordAllowed,
                                  int playingStream,
                                  int recordingStream,
                                  int inputEarStatus,
                                  String GMESdkVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", channelName);
        params.put("hasSpeaker", String.valueOf(channelType));
        params.put("hasMicrophone", String.valueOf(memId));
        params.put("speakerStatus", String.valueOf(isSpeakOnly));
        params.put("microphoneStatus", String.valueOf(isRecordAllowed));
        params.put("speakerVolume", String.valueOf(playingStream));
        params.put("microphoneVolume", String.valueOf(recordingStream));
        params.put("errorCode", String.valueOf(inputEarStatus));
        params.put("GMEsdkVision", GMESdkVision);
        params.put("sdkVersion", "1.29.0");
        uploadEvent("OpenSpeaker", params);
    }

    /**
     * Must run before any report or initAppInfo for them to have effect. A null argument installs
     * DfgaReflectionBridge as the default tracker, and calling init again replaces the current
     * tracker.
     */
    public void init(IDfgaInterface dfgaEventTracker) {
        if (dfgaEventTracker == null) {
            this.dfgaEventTracker = new DfgaReflectionBridge();
        }else {
            this.dfgaEventTracker = dfgaEventTracker;
        }
    }

    /**
     * With DfgaReflectionBridge as the tracker, this is where the application context used by
     * later uploads is stored, so it belongs after init and before the first report.
     */
    @Override
    public void initAppInfo(Context applicationContext, String taskVersion) {
        if (this.dfgaEventTracker == null) {
            return;
        }
        this.dfgaEventTracker.initAppInfo(applicationContext, taskVersion);
        Logger.i("dfga taskVersion = " + taskVersion);
    }

    /**
     * Every report method ends here. The map goes to the tracker first; the key and each key/value
     * pair are logged afterwards, and only when a tracker exists.
     */
    @Override
    public void uploadEvent(String eventKey, HashMap hashMap) {
        if (this.dfgaEventTracker == null) {
            return;
        }
        this.dfgaEventTracker.uploadEvent(eventKey, hashMap);
        Logger.d("dfga eventKey = " + eventKey);
        // The raw HashMap type makes keys plain Objects. key.toString() requires every key to be
        // non-null.
        Iterator iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Object value = hashMap.get(key);
            Logger.v("key = " + key.toString() + ", value = " + value);
        }
    }
}
