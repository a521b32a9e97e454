package com.brimemex.projectt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Plays Unity in the tests: launches the game, calls SDKService and waits for its messages. */
public final class Unity {
    private Unity() {
    }

    public static MainActivity launch() {
        synchronized (UnityPlayer.sentMessages) {
            UnityPlayer.sentMessages.clear();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sdk(String func, String param) {
        SDKService.jniCall(func, param);
        idle();
    }

    /**
     * The player answers a permission request the activity made (ask, as Robolectric recorded it),
     * granting or denying all it asked; true when ask was a permission request.
     */
    public static boolean answerPermissions(Activity activity, ShadowActivity.IntentForResult ask, boolean grant) {
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null) {
            return false;
        }
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", ask.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return true;
    }

    /** Runs the main looper until done holds, failing after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Takes the param of the first message to PlatformListener.method, waiting up to 5 s; null if none came. */
    public static String message(String method) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            synchronized (UnityPlayer.sentMessages) {
                for (int j = 0; j < UnityPlayer.sentMessages.size(); j++) {
                    String[] m = UnityPlayer.sentMessages.get(j);
                    if (m[0].equals("PlatformListener") && m[1].equals(method)) {
                        UnityPlayer.sentMessages.remove(j);
                        return m[2];
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
