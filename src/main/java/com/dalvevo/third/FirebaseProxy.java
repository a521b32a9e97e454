package com.dalvevo.third;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Screen events to Firebase Analytics (flag e_config_firebase_available); nothing without it.
 */
public class FirebaseProxy {
    /** Probed by name: the SDK may be missing. */
    private static final String SDK_CLASS = "com.google.firebase.analytics.FirebaseAnalytics";

    public static void logEvent(Context context, String name, Bundle params) {
        if (SdkProbe.isAvailable(context, "e_config_firebase_available", SDK_CLASS)) {
            FirebaseAnalytics.getInstance(context).logEvent(name, params);
        }
    }
}
