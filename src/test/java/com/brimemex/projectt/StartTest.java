/*
 * Launches MainActivity through Robolectric and checks that the Unity player view was attached,
 * that both SDK singletons were set, and that PlatformHelper answers getGameVersion with "1".
 */
package com.brimemex.projectt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.onevcat.uniwebview.ActivitySDKService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsUnityAndStartsTheSdks() {
        // setup() runs create, start, resume and makes the activity visible, so all this startup
        // work is done before the asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.mUnityPlayer.getParent() != null);
        assertTrue(SDKService.instance instanceof MainSDKService);
        assertNotNull(ActivitySDKService.instance);
        assertEquals("1", PlatformHelper.jniCall("getGameVersion", ""));
    }
}
