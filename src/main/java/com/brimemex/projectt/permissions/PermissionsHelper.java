/*
 * Matches the system's answer to a permission request back to the Unity argument it was made for,
 * and reports it. PermissionsInit.requestPermission calls remember before asking.
 * onRequestPermissionsResult then removes the entry and either reports a grant or shows a dialog
 * that leads to a retry or to settings. A second request under the same code replaces the stored
 * argument.
 */
package com.brimemex.projectt.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.brimemex.projectt.ResUtilities;
import com.brimemex.projectt.Utilities;

/**
 * Takes the answers to PermissionsInit's requests. A grant goes to Unity at once; a denial first
 * explains (permission_tip_*) and offers to ask again, and once the system no longer asks, offers
 * the app's settings page (permission_set_*). Unity gets PlatformListener.OnRequestPermission
 * with "arg|1" or "arg|0".
 */
public class PermissionsHelper {
    private static PermissionsHelper instance;
    /**
     * Maps a request code to its argument; an entry lives from the request until its result
     * arrives.
     */
    private final SparseArray<String> pending = new SparseArray<>();

    private PermissionsHelper() {
    }

    public static synchronized PermissionsHelper getInstance() {
        if (instance == null) {
            instance = new PermissionsHelper();
        }
        return instance;
    }

    void remember(int requestCode, String arg) {
        pending.put(requestCode, arg);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Codes not stored here, such as other features' requests, are ignored.
        final String arg = pending.get(requestCode);
        if (arg == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty result array counts as a denial.
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // A retry is offered when the system would still ask for at least one denied
                // permission. Otherwise only the settings page can change it.
                askAgain |= activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (granted) {
            report(arg, true);
            return;
        }
        String group = PermissionsInit.group(arg);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(ResUtilities.GetResStringByName(activity, "permission_tip"))
                .setCancelable(false)
                .setNegativeButton(ResUtilities.GetResStringByName(activity, "permission_close"), (d, w) -> report(arg, false));
        if (askAgain) {
            builder.setMessage(ResUtilities.GetResStringByName(activity, "permission_tip_" + group))
                    .setPositiveButton(ResUtilities.GetResStringByName(activity, "permission_allow"),
                            (d, w) -> PermissionsInit.requestPermission(activity, arg));
        } else {
            builder.setMessage(ResUtilities.GetResStringByName(activity, "permission_set_" + group))
                    .setPositiveButton(ResUtilities.GetResStringByName(activity, "permission_setting"), (d, w) -> {
                        Utilities.gotoAppSetting(activity);
                        // A denial is reported as soon as settings open; any change made there is
                        // not reported here.
                        report(arg, false);
                    });
        }
        builder.show();
    }

    private static void report(String arg, boolean granted) {
        Utilities.sendToUnity("OnRequestPermission", arg + (granted ? "|1" : "|0"));
    }
}
