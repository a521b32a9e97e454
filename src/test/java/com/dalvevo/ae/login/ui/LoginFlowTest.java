/*
 * Drives the v5-2 entry points of AeUiEntrance end to end under Robolectric: login, changeAccount,
 * bindAccount, checkMacBind and openScan, each called on a real game activity against the account
 * server stub. The login listener and the two callbacks below all add strings to pages.results,
 * and each assertion compares the next of them, read with pages.result(), to the expected outcome.
 * setUp must run first: it starts the server, selects the v5-2 settings, clears the stored mac
 * bind info, builds the game activity and waits for init to load the login order. Pages the SDK
 * starts are built by show() from the game's next started intent.
 */
package com.dalvevo.ae.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.brimemex.stubs.AccountServer;
import com.dalvevo.ae.login.entrance.AeUiEntrance;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.ae.login.utils.VerifyCode;
import com.dalvevo.ae.scan.ScanActivity;
import com.dalvevo.common.login.bean.BaseUserInfoResponse;
import com.dalvevo.common.login.bean.LoginAuthBean;
import com.dalvevo.common.login.contract.MacBindAccountCallback;
import com.dalvevo.common.login.contract.MacHasBoundAccountCallback;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.ResourceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The v5-2 login flow (e_config_login_version "v5-2") as AeUiEntrance starts it from the game's
 * activity, to the listener or callback the game gave, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Shared by the listener, both callbacks and the helpers; it also holds the page activity and
     * controller that show() builds, which tap and type act on.
     */
    private final Pages pages = new Pages();
    private AccountServer server;
    private Activity game;

    /**
     * Turns bindAccount's outcome into "bound" or "not bound" in the same results queue the login
     * listener uses, so bind and login steps are checked the same way.
     */
    private final MacBindAccountCallback bind = new MacBindAccountCallback() {
        @Override
        public void onSuccess() {
            pages.results.add("bound");
        }

        @Override
        public void onFail() {
            pages.results.add("not bound");
        }
    };
    /**
     * Records the number of accounts the server lists for the device, for example "accounts 6"
     * after every bind, or "check failed " plus the server's message.
     */
    private final MacHasBoundAccountCallback check = new MacHasBoundAccountCallback() {
        @Override
        public void onSuccess(BaseUserInfoResponse response) {
            pages.results.add("accounts " + response.getData().getAccountExpands().size());
        }

        @Override
        public void onFailed(String msg) {
            pages.results.add("check failed " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StartServers.account();
        Pages.settings("v5-2");
        // A nanoTime value gives each run a twitter user id the shared server has not seen, so the
        // twitter bind in the bind test finds it free.
        Pages.SETTINGS.put("stub_twitter_user_id", String.valueOf(System.nanoTime()));
        // Without this, a bind saved by an earlier test would carry over, and the guest would not
        // start unbound.
        SharedManager.getInstance().setMacBindInfo(null);
        game = Robolectric.buildActivity(Pages.Game.class).setup().get();
        AeUiEntrance.init(game);
        // init loads the config in the background; the entry points are called only once the login
        // order list has entries.
        Unity.await(() -> !LoginConfig.getInstance().getLoginOrderBeans().isEmpty());
    }

    @Test
    public void loginSignsInWithWhatTheDeviceSaved() throws Exception {
        try {
            // While the announcement is up, login ends as a fail that carries its title; the
            // finally clears it so the later steps and tests can log in.
            server.announce("Maintenance", "Back at noon", 0, 1);
            AeUiEntrance.login(game, pages.listener);
            assertEquals("fail Maintenance", pages.result());
        } finally {
            server.announce(null, null, 1, 0);
        }
        // With no saved login type the device logs in as the mac guest.
        AeUiEntrance.login(game, pages.listener);
        assertEquals("success mac", pages.result());
        // An account logged in before, whose password was changed on another device since.
        String name = Pages.newName();
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        DataManager.saveNativeLoginType(game, "efun");
        // Saved credentials make the next login sign in as this member without any page.
        DataManager.saveValuesByEfunDES(game, new String[]{name, "secret1"}, true);
        AeUiEntrance.login(game, pages.listener);
        assertEquals("success efun", pages.result());
        Pages.post(LoginModel.PASSWORD_CHANGE, "account", name, "password", "secret1", "newPassword", "secret2");
        // After the password changes, the saved one fails twice with the server's wrong-password
        // message; the third attempt opens a dialog instead, and Cancel there ends the login as
        // "cancel".
        for (int i = 0; i < 2; i++) {
            AeUiEntrance.login(game, pages.listener);
            assertTrue(pages.result().startsWith("fail Wrong password"));
        }
        AeUiEntrance.login(game, pages.listener);
        Unity.await(() -> Pages.dialog() != null);
        pages.waitFor(AeHelper.getString(game, "ui5_toast_empty_verCode"));
        pages.tap("Cancel");
        assertEquals("cancel", pages.result());
        // A Google login, whose account is being deleted: the player undoes that the second time.
        JSONObject google = Pages.post(LoginModel.THIRD_LOGIN, "loginType", "google", "thirdId", name);
        // Deleting the account right after creating it leaves it pending deletion for the saved
        // google login below.
        Pages.post(LoginModel.DELETE_ACCOUNT, "userId", google.getString("userId"), "accessToken", google.getString("sessionToken"));
        DataManager.saveNativeLoginType(game, "google");
        DataManager.saveThirdId(game, "google", name);
        // Cancel on the deletion dialog ends the first login as "cancel"; OK on the second undoes
        // the deletion and logs in, so both results queue in that order.
        for (String answer : new String[]{"Cancel", "OK"}) {
            AeUiEntrance.login(game, pages.listener);
            Unity.await(() -> Pages.dialog() != null);
            pages.tap(answer);
        }
        assertEquals("cancel", pages.result());
        assertEquals("success google", pages.result());
    }

    @Test
    public void switchAccountWarnsTheUnboundGuestThenLogsInEachWay() throws Exception {
        // The guest needs the host's user id and token set and no bound account, so changeAccount
        // shows the notice first.
        guestWithLoginAuth();
        String notice = AeHelper.getString(game, "ui5_change_account_notice");
        // The player backs out, then types a wrong code, then the right one.
        for (String code : new String[]{null, "wrong", "right"}) {
            AeUiEntrance.changeAccount(game, pages.listener);
            show();
            pages.waitFor(notice);
            pages.tap(code == null ? "Cancel" : "OK");
            if (code != null) {
                Pages.find(pages.top(), EditText.class).setText(code.equals("wrong") ? code : VerifyCode.getInstance().getCode());
                pages.tap("OK");
            }
            if (!"right".equals(code)) {
                assertEquals("cancel", pages.result());
                assertTrue(pages.activity.isFinishing());
            }
        }
        // The latest toast is still the one the wrong code raised.
        assertEquals(AeHelper.getString(game, "ui5_toast_change_account_verify_code_error"), ShadowToast.getTextOfLatestToast());
        pages.tap("Log in with Facebook");
        assertEquals("success fb", pages.result());
        assertTrue(pages.activity.isFinishing());
        String phone = Pages.phoneAccount(server, "secret1");
        String name = Pages.newName();
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        // Each pair holds the result suffix and the button label; vk finishes in its own activity,
        // while efun and phonelogin need fields typed before Log in.
        String[][] ways = {{"google", "Log in with Google"}, {"hms", "Log in with Huawei"}, {"vk", "Log in with VK"},
                {"efun", "Member login"}, {"phonelogin", "Phone login"}};
        try {
            for (String[] way : ways) {
                AeUiEntrance.changeAccount(game, pages.listener);
                show();
                pages.tap(way[1]);
                if (way[0].equals("vk")) {
                    pages.finishVk();
                } else if (way[0].equals("efun")) {
                    pages.type("Account", name);
                } else if (way[0].equals("phonelogin")) {
                    pages.type("Area code", "86");
                    // phone has the form area code, "-", number (as the saved-phone check in
                    // LoginUi4Test shows), so substring(3) drops "86-".
                    pages.type("Phone number", phone.substring(3));
                    pages.tap("Next");
                }
                if (way[0].matches("efun|phonelogin")) {
                    pages.type("Password", "secret1");
                    pages.tap("Log in");
                }
                assertEquals("success " + way[0], pages.result());
            }
        } finally {
            // VK signs in in its own activity, with the device's account: the other tests' too.
            server.forget("vk", ResourceUtil.getStringByName(game, "stub_vk_user_id"));
        }
    }

    @Test
    public void bindAccountBindsTheGuestToAPhoneOrAProviderAndCheckMacBindSeesIt() throws Exception {
        AeUiEntrance.login(game, pages.listener);
        assertEquals("success mac", pages.result());
        // Before the game's loginAuth the server knows no user.
        AeUiEntrance.checkMacBind(game, check);
        assertEquals("check failed Please log in again", pages.result());
        guestWithLoginAuth();
        AeUiEntrance.checkMacBind(game, check);
        assertEquals("accounts 1", pages.result());
        // The Facebook account is another player's first, then given back.
        String fb = Pages.SETTINGS.get("stub_facebook_user_id");
        Pages.post(LoginModel.FACEBOOK_LOGIN, "thirdId", fb);
        AeUiEntrance.bindAccount(game, bind);
        choose("fb");
        assertEquals("not bound", pages.result());
        server.forget("fb", fb);
        // Each provider binds in turn; with the phone bound below, the device's list grows from 1
        // to 1 + 4 + 1 = 6 accounts.
        for (String provider : new String[]{"fb", "google", "hms", "twitter"}) {
            AeUiEntrance.bindAccount(game, bind);
            choose(provider);
            assertEquals("bound", pages.result());
        }
        AeUiEntrance.bindAccount(game, bind);
        // Cancelling the chooser dialog reports "not bound".
        Pages.dialog().cancel();
        assertEquals("not bound", pages.result());
        // The account server out of reach.
        Pages.SETTINGS.put("account_server_url", "http://127.0.0.1:1/");
        AeUiEntrance.bindAccount(game, bind);
        choose("google");
        assertEquals("not bound", pages.result());
        Pages.SETTINGS.remove("account_server_url");
        // The phone: backing out of its page, then a wrong SMS code first.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String phone = Pages.newPhone();
        // The first round backs out of the phone page ("not bound"); the second leaves the page
        // open for the steps after the loop.
        for (boolean back : new boolean[]{true, false}) {
            AeUiEntrance.bindAccount(game, bind);
            choose("phonelogin");
            show();
            if (back) {
                pages.activity.onBackPressed();
                assertEquals("not bound", pages.result());
            }
        }
        pages.type("Area code", "86");
        pages.type("Phone number", phone.substring(3));
        pages.tap("Next");
        pages.tap("Get code");
        // The countdown label shows once the code request went through.
        pages.waitFor("60s");
        // "000000" is refused with a toast; the code the server really sent then binds.
        pages.type("SMS code", "000000");
        pages.type("Password: 6 to 18 characters", "secret1");
        pages.tap("I agree");
        pages.tap("Bind phone");
        Unity.await(() -> "The SMS code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        pages.type("SMS code", server.smsCode(phone));
        pages.tap("Bind phone");
        assertEquals("bound", pages.result());
        pages.tap("OK");
        assertTrue(pages.activity.isFinishing());
        AeUiEntrance.checkMacBind(game, check);
        assertEquals("accounts 6", pages.result());
        // The guest is that phone account now.
        AeUiEntrance.login(game, pages.listener);
        // The guest now logs in as the bound phone account.
        assertEquals("success phonelogin", pages.result());
    }

    @Test
    public void scanLogsInWithTheQrCodeOfAnAccountOnce() throws Exception {
        // A second mac account, with a random device id, owns the ticket, so the scan logs this
        // device in as another account.
        JSONObject other = Pages.post(LoginModel.THIRD_LOGIN, "loginType", "mac", "thirdId", UUID.randomUUID().toString());
        JSONObject ticket = Pages.post(LoginModel.QR_TICKET, "userId", other.getString("userId"),
                "accessToken", other.getString("sessionToken"));
        // The ticket string is encoded into a 240 by 240 matrix and painted pixel by pixel.
        BitMatrix code = new QRCodeWriter().encode(ticket.getJSONObject("data").getString("ticket"), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 240 * 240; i++) {
            // i % 240 is the column and i / 240 the row, so i = 241 paints x 1, y 1; dark modules
            // become black (0), the others white.
            image.setRGB(i % 240, i / 240, code.get(i % 240, i / 240) ? 0 : 0xFFFFFF);
        }
        File picture = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", picture);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] results = {"success qr", "fail This QR code is no login code, or it was used already"};
        // The ticket works once: the first scan succeeds, and the second, with the same picture,
        // fails with the server's message.
        for (String result : results) {
            AeUiEntrance.openScan(game, pages.listener);
            // openScan only starts ScanActivity; the test builds it from that intent, then answers
            // the activity it starts for a result with the picture's URI.
            ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
            shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            assertEquals(result, pages.result());
        }
    }

    /** The guest logged in, and the game gave the SDK its user id and token (AeEntrance.loginAuth). */
    private void guestWithLoginAuth() throws Exception {
        DataManager.saveNativeLoginType(game, "mac");
        // A mac login with this device's UUID gives the server user that the guest's checks and
        // binds then refer to.
        JSONObject me = Pages.post(LoginModel.THIRD_LOGIN, "loginType", "mac", "thirdId", DeviceUtil.getUUID(game));
        AeUiEntrance.setLoginInfo(game, new LoginAuthBean(me.getString("userId"), me.getString("sessionToken"), "sign", "1700"));
    }

    /** The player picks the way of bindAccount's list. */
    private void choose(String way) {
        // Clicks each row whose text equals the resource ui5_bind_ plus the way, then idles so the
        // click's work runs before the result is read.
        ListView list = ((AlertDialog) Pages.dialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(AeHelper.getString(game, "ui5_bind_" + way))) {
                list.performItemClick(null, i, i);
            }
        }
        Unity.idle();
    }

    /** The page AeUiEntrance started, in an app whose config says "v5-2". */
    private void show() {
        // The dialogs of a page that finished went with it.
        ShadowDialog.reset();
        Intent started = shadowOf(game).getNextStartedActivity();
        // The started intent is replayed into a page container; pages.activity then points at it
        // so tap, type and waitFor act on that page.
        pages.controller = Robolectric.buildActivity(LoginUi5Test.SettingsPageContainer.class, started).setup();
        pages.activity = pages.controller.get();
        Unity.idle();
    }
}
