/*
 * Keeps server config values in a static concurrent map that an asynchronous request fills. Reads
 * made before the answer arrives, or after a failed one, get "". Each good answer merges its keys
 * in and overwrites older values. No key is ever removed.
 */
package com.dalvevo.common.manage;

import android.app.Activity;

import com.dalvevo.common.login.bean.BaseResponse;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server config values, fetched ahead of use (perGetConfig) and kept while the app runs.
 */
public class AppInfo {
    private static final String TAG = "AppInfo";
    /**
     * A ConcurrentHashMap lets the answer callback write while other code reads.
     */
    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();

    /**
     * keys: comma-separated config names, e.g. "notice,advertisingAudit".
     */
    public static void perGetConfig(Activity activity, String keys) {
        LoginModel.getConfig(activity, 0, keys, new ModelCallback() {
            @Override
            public void onModelResult(int tag, int code, String data) {
                // Only code 1000 carries a JSON body. Any other code holds a failure reason, which
                // is logged instead of parsed.
                ConfigResponse response = code == 1000 ? GsonUtil.fromJson(data, ConfigResponse.class) : null;
                if (response != null && response.data != null) {
                    CONFIG.putAll(response.data);
                } else {
                    LogUtil.w(TAG, "perGetConfig: " + data);
                }
            }
        });
    }

    /**
     * The fetched value, "" before it arrives.
     */
    public static String getConfig(String key) {
        String value = CONFIG.get(key);
        // A missing key maps to "" so callers can test with isEmpty rather than for null.
        return value == null ? "" : value;
    }

    private static class ConfigResponse extends BaseResponse {
        Map<String, String> data;
    }
}
