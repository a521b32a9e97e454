package com.brimemex.projectt.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission queries from Unity. The argument names a group (storage, camera, audio,
 * notifications); any other text is taken as one permission name, in the group "common".
 */
public class PermissionsInit {
    static final String[] GROUPS = {"storage", "camera", "audio", "notifications", "common"};

    static String group(String arg) {
        for (String g : GROUPS) {
            if (g.equalsIgnoreCase(arg)) {
                return g;
            }
        }
        return "common";
    }

    static String[] permissions(String arg) {
        switch (group(arg)) {
            case "storage":
                return Build.VERSION.SDK_INT >= 33
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "camera":
                return new String[]{Manifest.permission.CAMERA};
            case "audio":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case "notifications":
                return Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
            default:
                return new String[]{arg};
        }
    }

    /** The request code of a group: its place in GROUPS, plus 1000. */
    static int requestCode(String arg) {
        String g = group(arg);
        for (int i = 0; i < GROUPS.length; i++) {
            if (GROUPS[i].equals(g)) {
                return 1000 + i;
            }
        }
        return 1000 + GROUPS.length - 1;
    }

    public static boolean hasPermissionState(Activity activity, String arg) {
        if (arg == null || arg.isEmpty()) {
            return false;
        }
        for (String permission : permissions(arg)) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the group is granted already; otherwise asks for it on the UI thread and answers
     * false. PermissionsHelper takes the answer.
     */
    public static boolean requestPermission(final Activity activity, final String arg) {
        if (hasPermissionState(activity, arg)) {
            return true;
        }
        if (arg == null || arg.isEmpty()) {
            return false;
        }
        PermissionsHelper.getInstance().remember(requestCode(arg), arg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.requestPermissions(permissions(arg), requestCode(arg));
            }
        });
        return false;
    }
}
