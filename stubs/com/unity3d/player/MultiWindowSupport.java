// Stand-in for Unity's MultiWindowSupport (unity-classes.jar, served by no registry): resizable
// only in multi-window mode, and it remembers the last mode seen.
package com.unity3d.player;

import android.app.Activity;
import android.os.Build;

public class MultiWindowSupport {
    private static boolean lastMultiWindowMode;

    private static boolean isInMultiWindowMode(Activity activity) {
        return Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
    }

    public static boolean getAllowResizableWindow(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    public static void saveMultiWindowMode(Activity activity) {
        lastMultiWindowMode = isInMultiWindowMode(activity);
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !lastMultiWindowMode && isInMultiWindowMode(activity);
    }
}
