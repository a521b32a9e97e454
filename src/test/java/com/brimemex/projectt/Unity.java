package com.brimemex.projectt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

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
