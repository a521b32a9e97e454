package com.dalvevo.util;

import android.app.Activity;

public class ScreenUtil {

    /**
     * The status bar height in px, 0 when the system names none.
     */
    public static int getStatusHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
