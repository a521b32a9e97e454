/*
 * Static helpers that the Unity bridge calls for device state, display size, brightness, files,
 * logcat, dialogs and the settings screen. Queries return strings, with fallbacks such as "-1" or
 * "" when a value cannot be read, so callers can hand them straight to Unity. Results that come
 * later go to the PlatformListener object through sendToUnity. The display fields are filled only
 * by getDisplayInfo. logcatProcess is shared by startFilterLogcat and stopFilterLogcat under the
 * class lock.
 */
package com.brimemex.projectt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Static device and app helpers behind SDKService and PlatformHelper. Queries answer with text;
 * actions that touch the window run on the UI thread, since PlatformHelper runs on Unity's.
 */
public final class Utilities {
    private static final String TAG = "Utilities";
    /** File in the app's files dir whose text is handed to Unity as its command line. */
    static final String UNITY_ARGS_FILE = "unity_args.txt";

    /**
     * These are written only by getDisplayInfo, which resetDisplayInfo also calls. They stay 0
     * until it has run once.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    /**
     * Holds the running logcat reader, or null. It is read and replaced only inside the
     * synchronized start and stop methods.
     */
    private static Process logcatProcess;

    private Utilities() {
    }

    /** A message to the game's receiver, PlatformListener. */
    public static void sendToUnity(String method, String param) {
        UnityPlayer.UnitySendMessage("PlatformListener", method, param);
    }

    public static void getDisplayInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole screen including system bars, so these sizes can
        // exceed the app's usable area.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static void resetDisplayInfo(Activity activity) {
        getDisplayInfo(activity);
    }

    public static String getUnityArgsFile(Activity activity) {
        // A missing file, or a directory with this name, gives "". Each line is trimmed and the
        // lines are joined with spaces, so "-a " and " -b" become "-a -b". A read error keeps the
        // lines read so far.
        File file = new File(activity.getFilesDir(), UNITY_ARGS_FILE);
        if (!file.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(sb.length() > 0 ? " " : "").append(line.trim());
            }
        } catch (Exception e) {
            Log.e(TAG, "getUnityArgsFile: " + e);
        }
        return sb.toString().trim();
    }

    public static String getVersionName(Activity activity) {
        try {
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // versionName can be null in the package info; it is mapped to "" like the error case.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBattaryLevel(Activity activity) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything, so there is nothing to unregister.
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "-1";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Gives a whole percentage with integer division: level 45 of scale 50 gives "90". A
        // missing level or a scale of zero or less gives "-1".
        return level < 0 || scale <= 0 ? "-1" : String.valueOf(level * 100 / scale);
    }

    /** The BatteryManager status: 2 charging, 3 discharging, 4 not charging, 5 full, 1 unknown. */
    public static String getBattaryState(Activity activity) {
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no sticky broadcast the status falls back to unknown, that is "1".
        int status = battery == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        return String.valueOf(status);
    }

    /** "0" no network, "1" wifi, "2" mobile, "3" any other. */
    public static String getNetworkState(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        // Any other connected type, for example ethernet, gives "3".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "2" : "3";
    }

    private static ActivityManager.MemoryInfo memoryInfo(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /** Available memory in MB. */
    public static String GetavailMem(Activity activity) {
        // MemoryInfo reports bytes; dividing by 1024*1024 rounds down to whole MB.
        return String.valueOf(memoryInfo(activity).availMem / (1024 * 1024));
    }

    /** Total memory in MB. */
    public static String GettotalMem(Activity activity) {
        return String.valueOf(memoryInfo(activity).totalMem / (1024 * 1024));
    }

    /** This process's proportional set size in KB. */
    public static String GetPss() {
        return String.valueOf(Debug.getPss());
    }

    /** 0 to 255: the window's own brightness when set, else the system setting. */
    public static String getBrightness(Activity activity) {
        // screenBrightness is negative until setBrightness overrides it, so the system setting is
        // used until then. A set window value is a fraction, so 0.5 gives Math.round(127.5), which
        // is 128.
        float window = activity.getWindow().getAttributes().screenBrightness;
        if (window >= 0) {
            return String.valueOf(Math.round(window * 255));
        }
        return String.valueOf(Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));
    }

    public static String getMaxBrightness() {
        return "255";
    }

    /** Sets this window's brightness (0 to 255); answers the value set, or "" for bad input. */
    public static String setBrightness(final Activity activity, String value) {
        final int brightness;
        try {
            // Out-of-range numbers are clamped, so "300" gives 255 and "-5" gives 0. A null value
            // throws NullPointerException and non-numeric text throws NumberFormatException; both
            // are caught here and give "".
            brightness = Math.max(0, Math.min(255, Integer.parseInt(value.trim())));
        } catch (RuntimeException e) {
            Log.e(TAG, "setBrightness: " + value);
            return "";
        }
        // Window attributes are changed on the UI thread, so the change is posted. The clamped
        // value is returned before the posted change has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = brightness / 255f;
                activity.getWindow().setAttributes(lp);
            }
        });
        return String.valueOf(brightness);
    }

    public static String getDeviceInfoData() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("device", Build.DEVICE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("release", Build.VERSION.RELEASE);
            // Only the first supported ABI is reported, which is the device's preferred one.
            info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        } catch (JSONException e) {
            Log.e(TAG, "getDeviceInfoData: " + e);
        }
        return info.toString();
    }

    /** "1" when the build looks like an emulator's. */
    public static String IsEmulate() {
        // String.valueOf turns a null Build field into "null" rather than throwing. Any single
        // match below is enough to answer "1".
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || String.valueOf(Build.MODEL).contains("Android SDK built for")
                || String.valueOf(Build.PRODUCT).startsWith("sdk");
        return emulator ? "1" : "0";
    }

    /** The first ABI and the core count, as "arm64-v8a|8". */
    public static String getCpu() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return abi + "|" + Runtime.getRuntime().availableProcessors();
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static boolean isSupport64bit() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /**
     * Reads this process's logcat on a thread and hands each line containing filter to Unity
     * (PlatformListener.OnLogcatLine), until stopFilterLogcat.
     */
    public static synchronized void startFilterLogcat(final String filter) {
        // Stopping first means at most one logcat process is kept in logcatProcess.
        stopFilterLogcat();
        try {
            // --pid limits the output to this app's own process, and merged stderr lets logcat
            // errors reach the same reader.
            final Process process = new ProcessBuilder("logcat", "-v", "time",
                    "--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
            logcatProcess = process;
            // The thread keeps its own process reference. Its loop ends when the stream closes,
            // such as when stopFilterLogcat destroys the process, and that ending is logged at
            // info level. A null or empty filter forwards every line.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (filter == null || filter.isEmpty() || line.contains(filter)) {
                                sendToUnity("OnLogcatLine", line);
                            }
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "logcat ended: " + e);
                    }
                }
            }, "logcat-filter").start();
        } catch (Exception e) {
            Log.e(TAG, "startFilterLogcat: " + e);
        }
    }

    public static synchronized void stopFilterLogcat() {
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
    }

    public static void showQuit(final Activity activity) {
        // All four texts are looked up as string resources by name. Only the positive button
        // exits.
        new AlertDialog.Builder(activity)
                .setTitle(ResUtilities.GetResStringByName(activity, "exit_title"))
                .setMessage(ResUtilities.GetResStringByName(activity, "exit_info"))
                .setPositiveButton(ResUtilities.GetResStringByName(activity, "exit_ok"), (dialog, which) -> exitApp(activity))
                .setNegativeButton(ResUtilities.GetResStringByName(activity, "exit_cancel"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void exitApp(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes every activity of this task, then kills the process itself.
                activity.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public static void CopyToClipboard(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void OppenAppSettings(Activity activity) {
        // Kept as a second entry point that does exactly what gotoAppSetting does.
        gotoAppSetting(activity);
    }

    public static void gotoAppSetting(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The package Uri opens this app's own details page. NEW_TASK starts that page in
                // its own task.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }
}
