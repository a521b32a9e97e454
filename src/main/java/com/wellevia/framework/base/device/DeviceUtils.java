package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.UUID;

/**
 * The device ID: a random UUID made on first use and kept in the app's preferences, so it stays
 * the same across launches until the app's data is cleared.
 */
public class DeviceUtils {
    private static final String PREFS = "wellevia_device";
    private static final String KEY_UUID = "device_uuid";

    /** Calls the listener at once, on this thread; the same ID serves both access types. */
    public static synchronized void getDeviceUUID(Context context, BaseframeworkAccessType type, MiitSDKListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, id).apply();
        }
        listener.onMiitSDKFinishValidation(id);
    }
}
