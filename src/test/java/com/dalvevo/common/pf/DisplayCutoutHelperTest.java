/*
 * Checks DisplayCutoutHelper against a cutout injected through the decor view's insets. init
 * reports whether there is a cutout for the frame it is given, and isCutout keeps that answer.
 * outCutoutRect returns the x and y shift that moves a rectangle off the cutout, or null for a
 * rectangle clear of it. The frame passed to init is the one later outCutoutRect calls are
 * measured against, as the second init with a 50 px offset shows.
 */
package com.dalvevo.common.pf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.Surface;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Landscape (rotation 90) on SDK 35; the qualifiers run in the same sandbox as the other tests. */
@RunWith(RobolectricTestRunner.class)
public class DisplayCutoutHelperTest {
    /**
     * Created per test instance, so each test gets a fresh activity built with its landscape
     * qualifiers.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The whole display as a frame, taken from the activity's display metrics.
     */
    private Rect screen() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    @Test
    @Config(qualifiers = "land")
    public void aFrameOnTheCutoutIsMovedBesideIt() {
        // The window manager reports a notch on the left edge, 24 px deep, rows 100 to 200.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // Copies the controller's current state and changes only the cutout, so the other insets
        // stay as reported. Idling the main looper lets the change be dispatched.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(24, 0, 0, 0), new Rect(0, 100, 24, 200), null, null, null));
        root.getInsetsController().onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DisplayCutoutHelper.init(activity, screen()));
        assertTrue(DisplayCutoutHelper.isCutout());
        // The rectangle from x 0 to 100, rows 120 to 180, overlaps the 24 px notch and is pushed
        // 24 px right. One starting at x 50 is clear of the notch and gets null.
        assertArrayEquals(new int[]{24, 0}, DisplayCutoutHelper.outCutoutRect(activity, new Rect(0, 120, 100, 180)));
        assertNull(DisplayCutoutHelper.outCutoutRect(activity, new Rect(50, 120, 150, 180)));

        // A frame below a 50 px bar: turned to rotation 270, the notch ends 50 px above the
        // frame's bottom, as it began 50 px below the frame's top.
        Rect screen = screen();
        assertTrue(DisplayCutoutHelper.init(activity, new Rect(0, 50, screen.right, screen.bottom)));
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // Under rotation 270 the shift goes the opposite way, -24.
        assertArrayEquals(new int[]{-24, 0}, DisplayCutoutHelper.outCutoutRect(activity,
                new Rect(screen.right - 100, screen.bottom - 140, screen.right, screen.bottom - 60)));
    }

    @Test
    @Config(qualifiers = "land")
    public void withoutCutoutNothingMoves() {
        assertFalse(DisplayCutoutHelper.init(activity, screen()));
        assertFalse(DisplayCutoutHelper.isCutout());
        assertNull(DisplayCutoutHelper.outCutoutRect(activity, new Rect(0, 120, 100, 180)));
        // A null frame is answered with false as well.
        assertFalse(DisplayCutoutHelper.init(activity, null));
    }
}
