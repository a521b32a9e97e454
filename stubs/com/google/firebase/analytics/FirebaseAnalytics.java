// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): logs each event to the
// log tag "FA", as the SDK's debug logging shows it, instead of uploading it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FA", "Logging event: origin=app,name=" + name + ",params=" + params);
    }
}
