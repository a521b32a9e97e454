package com.dalvevo.ae.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size and orientation of a context, and whether an activity can still show windows.
 */
public class AeUiHelper {
    private final Context context;

    private AeUiHelper(Context context) {
        this.context = context;
    }

    public static AeUiHelper getInstance(Context context) {
        return new AeUiHelper(context);
    }

    public int getPxWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getPxHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Whether the activity's window is on screen, so that a dialog can attach to it.
     */
    public static boolean isAddToWindow(Activity activity) {
        return activity.getWindow() != null && activity.getWindow().getDecorView().isAttachedToWindow();
    }
}
