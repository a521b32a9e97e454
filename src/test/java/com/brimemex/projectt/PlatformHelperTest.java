/*
 * Tests for PlatformHelper.jniCall, which takes a function name and a string argument and returns
 * its answer as a string. They cover device queries such as battery, memory, model and brightness,
 * as well as version, channel and resource settings. The permission flow goes through
 * PermissionsHelper's started activity and its explanation and settings dialogs, and results come
 * back as OnRequestPermission messages. The last test covers the app settings page, the log and
 * crash calls that answer empty, and quitApp. Each test launches MainActivity through Unity.launch
 * first.
 */
package com.brimemex.projectt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
    /**
     * Every call goes through the same entry point the game uses.
     */
    private static String call(String func, String arg) {
        return PlatformHelper.jniCall(func, arg);
    }

    @Test
    public void deviceQueriesAnswerFromTheDevice() throws Exception {
        MainActivity activity = Unity.launch();
        // A sticky broadcast with level 20 on a scale of 50: the answer is 20 * 100 / 50 = 40, and
        // the status comes back as the raw charging constant, 2.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("40", call("getBattaryLevel", ""));
        assertEquals("2", call("getBattaryStatus", ""));
        // Free memory can never exceed total memory.
        assertTrue(Long.parseLong(call("GettotalMem", "")) >= Long.parseLong(call("GetavailMem", "")));
        // Robolectric's device reports the model robolectric.
        assertEquals("robolectric", new JSONObject(call("getDeviceInfo", "")).getString("model"));
        assertEquals("255", call("getMaxBrightness", ""));
        // setBrightness echoes the value it takes; the change applies after the main looper runs,
        // so getBrightness is read only after Unity.idle.
        assertEquals("51", call("setBrightness", "51"));
        Unity.idle();
        assertEquals("51", call("getBrightness", ""));
        // A value that is not a number answers empty and leaves the brightness at 51.
        assertEquals("", call("setBrightness", "bright"));
        assertEquals("51", call("getBrightness", ""));
    }

    @Test
    public void versionChannelAndResourceConfig() {
        MainActivity activity = Unity.launch();
        // Versions, channel and flags come from the app's build configuration.
        assertEquals("1", call("getGameVersion", ""));
        assertEquals("2", call("getProgramVersion", ""));
        assertEquals("3", call("getBuildVersion", ""));
        assertEquals("-1", call("getChannelId", ""));
        assertEquals("0", call("GetSubChannelId", ""));
        assertEquals("0", call("isCloudMode", ""));
        assertEquals("0", call("getAppLaunchType", ""));
        // The resource is looked up by name in the app's package and compared with what jniCall
        // returns.
        assertEquals(activity.getString(activity.getResources().getIdentifier("SubPackageUrlList", "string", activity.getPackageName())),
                call("getSubPackageUrlList", ""));
        // The CDN URL points at the local server.
        assertEquals("http://127.0.0.1:18090/cdn1/", PlatformHelper.getCDNUrl(activity));
        assertEquals("0", call("isEnableMinMemMode", ""));
        assertEquals("0", call("QueryWebviewState", ""));
        // This spelling differs from getBattaryLevel and gets this text instead of a level.
        assertEquals("Miss Match", call("getBatteryLevel", ""));
    }

    private static void answerPermissions(Activity activity, boolean grant) {
        // Answers the permission activity the helper last started for a result, with grant or
        // deny.
        Unity.answerPermissions(activity, shadowOf(activity).getNextStartedActivityForResult(), grant);
    }

    @Test
    public void permissionRequestsReachPermissionsHelper() throws Exception {
        MainActivity activity = Unity.launch();
        // Camera is not granted at first, so the request answers 0 and starts the permission
        // activity.
        assertEquals("false", call("hasPermissionState", "camera"));
        assertEquals("0", call("requestPermission", "camera"));
        Unity.idle();
        answerPermissions(activity, true);
        // Once granted, the result comes as a message with the name and 1, and a new request
        // answers 1 at once.
        assertEquals("camera|1", Unity.message("OnRequestPermission"));
        assertEquals("true", call("hasPermissionState", "camera"));
        assertEquals("1", call("requestPermission", "camera"));

        // When a rationale should be shown, a denial brings the explanation dialog with the audio
        // tip.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        call("requestPermission", "audio");
        Unity.idle();
        answerPermissions(activity, false);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_tip_audio),
                ((TextView) explain.findViewById(android.R.id.message)).getText().toString());
        // The positive button asks again; the second denial, with no rationale left, brings the
        // settings dialog.
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Unity.idle();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        answerPermissions(activity, false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_set_audio),
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        // Its negative button ends the request, and the message carries 0.
        settings.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("audio|0", Unity.message("OnRequestPermission"));
    }

    @Test
    public void actionsOnTheApp() {
        MainActivity activity = Unity.launch();
        // gotoAppSetting answers empty at once; the settings page for the app's package starts
        // after the looper runs.
        assertEquals("", call("gotoAppSetting", ""));
        Unity.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.brimemex.projectt", settings.getDataString());
        // These calls answer empty.
        assertEquals("", call("setCrashRegularFitler", "NullPointer;;OutOfMemory"));
        assertEquals("", call("closeBugly", ""));
        assertEquals("", call("startLogcatFitler", "Unity"));
        assertEquals("", call("stopLogcatFitler", ""));
        assertFalse(activity.isFinishing());
        // quitApp answers empty and finishes the activity after the looper runs, while the service
        // instance stays set.
        assertEquals("", call("quitApp", ""));
        Unity.idle();
        assertTrue(activity.isFinishing());
        assertNotNull(SDKService.instance);
    }
}
