package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/** An event tracker that DfgaManager hands its events to. */
public interface IDfgaInterface {
    void initAppInfo(Context applicationContext, String taskVersion);

    void uploadEvent(String eventKey, HashMap hashMap);
}
