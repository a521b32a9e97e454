/*
 * Checks the AppsflyerApi wrapper and the availability tests of the AppsFlyer, Adjust and VK
 * managers. Most assertions read Robolectric's ShadowLog. logged scans the captured entries for a
 * tag prefix and a text, and appsflyerLogs polls it while AppsFlyer works on its own threads. The
 * debug log is switched on before each test so that AppsFlyer writes the lines being looked for.
 * The last test swaps in a ContextWrapper whose resources read NULL for every string and hide the
 * VK app id.
 */
package com.dalvevo.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.brimemex.projectt.Unity;
import com.dalvevo.third.adjust.AdjustManager;
import com.dalvevo.third.appsflyer.AppsflyerApi;
import com.dalvevo.third.appsflyer.AppsflyerManager;
import com.dalvevo.third.vk.VkManager;
import com.dalvevo.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * AppsFlyer is the real SDK; offline its requests fail (and its request signer does not load on a
 * JVM), so the tests read what it logs on taking each call.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void enableAppsflyerDebugLog() {
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Matches the tag by prefix and skips entries with a null message. Backslashes are removed
     * from the message before the text is searched.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith(tag) && item.msg != null && item.msg.replace("\\", "").contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to 5 s for AppsFlyer's worker threads to log text (JSON it logs is read unescaped). */
    private static boolean appsflyerLogs(String text) throws InterruptedException {
        // At most 50 rounds of 100 ms, about 5 s. Each round idles the main looper and then sleeps
        // so the worker threads can run, and one last check after the loop gives the answer.
        for (int i = 0; i < 50 && !logged("AppsFlyer", text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return logged("AppsFlyer", text);
    }

    @Test
    public void initHandsAppsFlyerTheDeviceUuidAsEid() {
        AppsflyerApi.init(app);
        // The assertion message carries the custom data, so a failure shows what init stored.
        String data = AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.ADDITIONAL_CUSTOM_DATA);
        assertTrue(data, data.contains(DeviceUtil.getUUID(app)));
    }

    @Test
    public void appsflyerIdStaysTheSame() {
        String id = AppsflyerApi.getAppsflyerId(app);
        assertFalse(TextUtils.isEmpty(id));
        // A second call must return the same id.
        assertEquals(id, AppsflyerApi.getAppsflyerId(app));
    }

    @Test
    public void trackEventHandsTheEventOnAndDropsOneWithoutName() throws Exception {
        AppsflyerApi.init(app);
        // An empty event name is dropped by the wrapper, which logs under its own tag.
        AppsflyerApi.trackEvent(app, "", null);
        assertTrue(logged("AppsflyerApi", "eventName is empty"));
        Bundle values = new Bundle();
        values.putInt("level", 3);
        AppsflyerApi.trackEvent(app, "level_up", values);
        assertTrue(appsflyerLogs("sendTrackingWithEvent: level_up"));
    }

    @Test
    public void revenueIsAPurchaseInUsdWhenNoCurrencyIsGiven() throws Exception {
        AppsflyerApi.init(app);
        AppsflyerApi.trackRevenueEvent(app, "pay_6", 6.0, "EUR");
        // 6.0 appears as 6 in the logged JSON. An empty currency is sent as USD.
        assertTrue(appsflyerLogs("{\"af_currency\":\"EUR\",\"af_revenue\":6}"));
        AppsflyerApi.trackRevenueEvent(app, "pay_6", 6.0, "");
        assertTrue(appsflyerLogs("{\"af_currency\":\"USD\",\"af_revenue\":6}"));
    }

    @Test
    public void pushTokenIsRegisteredAndAnEmptyOneIsNot() {
        AppsflyerApi.init(app);
        AppsflyerApi.setPushToken(app, "");
        assertTrue(logged("AppsflyerApi", "token is empty"));
        // The empty token must not reach AppsFlyer's token refresh.
        assertFalse(logged("AppsFlyer", "Refreshed Token"));
        AppsflyerApi.setPushToken(app, "push-token-1");
        assertTrue(logged("AppsFlyer", "Refreshed Token = push-token-1"));
    }

    @Test
    public void recordEventFromTheGameGoesToAppsFlyer() throws Exception {
        Unity.launch();
        // Events from the game side arrive through Unity.sdk after Unity.launch and meet the same
        // empty-name check as a direct trackEvent.
        Unity.sdk("RecordEvent", "");
        assertTrue(logged("AppsflyerApi", "eventName is empty"));
        Unity.sdk("RecordEvent", "level_up");
        assertTrue(appsflyerLogs("sendTrackingWithEvent: level_up"));
    }

    @Test
    public void availabilityFollowsTheConfig() {
        // With the app's own config, every manager reports itself available.
        assertTrue(AppsflyerManager.isAvailable(app));
        assertTrue(AdjustManager.isAvailable(app));
        assertTrue(VkManager.isAvailable(app));
        // A config whose keys read "NULL" and that lacks the VK app id.
        Context misconfigured = new ContextWrapper(app) {
            private final Resources base = app.getResources();
            private final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public int getIdentifier(String name, String type, String pkg) {
                    // An identifier of 0 means no such resource, so the VK app id looks absent.
                    return name.equals("com_vk_sdk_AppId") ? 0 : super.getIdentifier(name, type, pkg);
                }

                @Override
                public String getString(int id) {
                    // Every string, keys included, reads NULL.
                    return "NULL";
                }
            };

            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // Each of the three managers treats that config as unavailable.
        assertFalse(AppsflyerManager.isAvailable(misconfigured));
        assertFalse(AdjustManager.isAvailable(misconfigured));
        assertFalse(VkManager.isAvailable(misconfigured));
    }
}
