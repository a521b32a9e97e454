/*
 * Tests that play the game side of the account SDK: they send commands through Unity.sdk and read
 * the answers from Unity.message. Login shows an announcement dialog first. Once the dialog is
 * closed, the game starts PageContainer, which loginPages builds from the started intent, and
 * pages then taps through it. One test goes through guest login, token verification, role login,
 * the user center link, a second login, logout and cancel. The other covers payment failures, the
 * scanner, the device ID and the account calls that answer failure.
 */
package com.brimemex.projectt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalvevo.ae.AeEntrance;
import com.dalvevo.ae.login.ui.PageContainer;
import com.dalvevo.ae.login.ui.ui4.fragment.IndexFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.WelcomeFragment;
import com.dalvevo.ae.scan.ScanActivity;
import com.dalvevo.ae.login.ui.Pages;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game reaches the account SDK through MainSDKService; answers come back to PlatformListener. */
@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {
    /**
     * Holds the PageContainer that loginPages opened, so tap and grantPermissions act on it.
     */
    private Pages pages = new Pages();

    /** doLogin: the announcement first; once it is closed, the PageContainer the game started, shown as Android would. */
    private void loginPages(Activity game) {
        // doLogin first shows the announcement dialog, whose OK button closes it.
        Unity.sdk("doLogin", "");
        Pages.find(Pages.dialog().getWindow().getDecorView(), "OK").performClick();
        // Runs the posted work so the game starts PageContainer.
        Unity.idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PageContainer.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so it gets its extras; setup takes it through create,
        // start and resume.
        pages.activity = Robolectric.buildActivity(PageContainer.class, started).setup().get();
        Unity.idle();
    }

    @Test
    public void loginAfterTheAnnouncementReachesUnityThenVerifyRoleAndCustomerService() throws Exception {
        // The account server must be running before launch.
        StartServers.account();
        MainActivity game = Unity.launch();
        loginPages(game);
        pages.tap("Play as guest");
        pages.tap("OK");
        pages.grantPermissions();
        // A guest login reports the login type mac.
        JSONObject login = new JSONObject(Unity.message("OnLoginSuccess"));
        assertEquals("mac", login.getString("loginType"));

        // Without an access token, verification answers 0.
        Unity.sdk("doVerifyLogin", "{\"userId\":\"u1\"}");
        assertEquals("0", Unity.message("OnVerifyLogin"));
        // With the session token from login, a sign and a timestamp, it answers 1 and stores the
        // user ID in preferences.
        Unity.sdk("doVerifyLogin", "{\"userId\":\"42\",\"accessToken\":\"" + login.getString("sessionToken")
                + "\",\"sign\":\"s9\",\"timestamp\":\"1700\"}");
        assertEquals("1", Unity.message("OnVerifyLogin"));
        assertEquals("42", SPUtil.getString(game, "Efun.db", "EFUN_LOGIN_USER_ID"));
        // The role set here and the sign from verification appear as query parameters of the page
        // the user center opens.
        Unity.sdk("OnRoleLogin", "{\"roleId\":\"r7\",\"roleName\":\"Ann\",\"serverId\":3,\"roleLevel\":12}");
        Unity.sdk("enterUserCenter", "");
        Uri page = shadowOf(game).getNextStartedActivity().getData();
        assertEquals("42", page.getQueryParameter("uid"));
        assertEquals("r7", page.getQueryParameter("roleId"));
        assertEquals("s9", page.getQueryParameter("sign"));
        assertEquals("mac", page.getQueryParameter("loginType"));

        // The next login welcomes the saved guest; after logout it starts over.
        loginPages(game);
        // The saved guest leads the next login to the welcome page.
        assertTrue(pages.activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WelcomeFragment);
        Unity.sdk("doLogout", "");
        assertEquals("", Unity.message("OnLogout"));
        loginPages(game);
        // After logout, login starts over at the index page.
        assertTrue(pages.activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof IndexFragment);
        // Going back from the index page cancels the login, and OnLoginCancel comes with an empty
        // message.
        pages.activity.onBackPressed();
        assertEquals("", Unity.message("OnLoginCancel"));
    }

    @Test
    public void payScanDeviceIdAndTheCallsV4DoesNotServe() throws Exception {
        // With no payment made, a well-formed order fails with a message containing cancel, and a
        // param that is not an order fails with bad order.
        StartServers.account();
        MainActivity game = Unity.launch();
        Unity.sdk("doPay", "{\"productId\":\"projectt.diamond.60\",\"currencyId\":\"USD\",\"currencyNum\":\"0.99\",\"serverCode\":\"3\"}");
        String unpaid = Unity.message("OnPayFail");
        assertTrue(unpaid, unpaid.toLowerCase().contains("cancel"));
        Unity.sdk("doPay", "[not an order]");
        assertTrue(Unity.message("OnPayFail").startsWith("bad order"));

        Unity.sdk("seeQRCode", "");
        assertEquals(ScanActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The device UDID from PlatformHelper is the same UUID that DeviceUtil gives.
        assertEquals(DeviceUtil.getUUID(game), PlatformHelper.jniCall("getDeviceUDID", ""));
        assertEquals("2.2.36", AeEntrance.version());

        // The change-account result mentions v4.
        AeEntrance.changeAccount(game, pages.listener);
        assertTrue(pages.result().contains("v4"));
        // The callbacks write into an array; the assertion right after the calls shows that both
        // failures were reported before the calls returned.
        boolean[] answered = new boolean[2];
        AeEntrance.bindAccount(game, new com.dalvevo.common.login.contract.MacBindAccountCallback() {
            public void onSuccess() {
            }

            public void onFail() {
                answered[0] = true;
            }
        });
        AeEntrance.checkMacBind(game, new com.dalvevo.common.login.contract.MacHasBoundAccountCallback() {
            public void onSuccess(com.dalvevo.common.login.bean.BaseUserInfoResponse response) {
            }

            public void onFailed(String msg) {
                answered[1] = true;
            }
        });
        assertTrue(answered[0] && answered[1]);
    }
}
