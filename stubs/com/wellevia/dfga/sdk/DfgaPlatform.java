// Stand-in for the DFGA SDK (com.wellevia.dfga.sdk), which the activity SDK's DfgaReflectionBridge
// reaches by reflection: logs each event with its keys and values to the log tag "DFGA" instead of
// uploading it.
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class DfgaPlatform {
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<?, ?> params) {
        Log.i("DFGA", "event " + eventKey + " " + params);
    }
}
