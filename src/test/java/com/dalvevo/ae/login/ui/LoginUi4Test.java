/*
 * Exercises the v4 login pages one flow per test: each test opens the page container with
 * pages.open(), taps and types by visible label, and checks the listener outcome read with
 * pages.result() or the latest toast. Accounts are made directly on the account server stub
 * through Pages.post, so each flow starts from known server state; newName keeps the tests'
 * accounts apart on the shared server, while provider ids from resources are shared and are
 * forgotten at the end. Values written to the "Efun.db" preferences, such as login_status and the
 * host's token, steer which page opens first and whether saved logins succeed.
 */
package com.dalvevo.ae.login.ui;

import static com.dalvevo.ae.login.ui.Pages.newName;
import static com.dalvevo.ae.login.ui.Pages.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.brimemex.stubs.AccountServer;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.ResourceUtil;
import com.dalvevo.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

/**
 * The v4 login pages (e_config_login_version "v4") from PageContainer, as AeUiEntrance.login starts
 * it, to the LoginListener, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUi4Test {
    private final Pages pages = new Pages();
    /**
     * The pages read back what DataManager and SPUtil write through this context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = StartServers.account();
    }

    @Test
    public void welcomeLogsTheSavedSessionInByCountdownOrAtOnceOrSwitchesAccount() throws Exception {
        String name = newName();
        JSONObject session = Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        // A former member login whose password was not kept: the countdown's login fails.
        DataManager.saveNativeLoginType(app, "efun");
        // The name is saved without a password, so the welcome page can show the name but its
        // login cannot succeed.
        DataManager.saveValuesByEfunDES(app, new String[]{name, ""}, false);
        pages.open();
        pages.waitFor("Welcome back, " + name);
        // Four seconds of main-looper time let the welcome countdown run out; its login fails with
        // a toast and gives the listener nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Unity.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(pages.results.isEmpty());
        // With the host's token of that login (loginAuth) it logs in.
        SPUtil.putString(app, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN", session.getString("sessionToken"));
        pages.open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("success efun", pages.result());
        assertTrue(pages.activity.isFinishing());
        pages.open();
        // Log in now skips the countdown.
        pages.tap("Log in now");
        assertEquals("success efun", pages.result());
        // Leaving the page ends its countdown.
        pages.open();
        pages.activity.onBackPressed();
        // Destroying the page and idling past the countdown shows no late login: only the "cancel"
        // from the back press arrives.
        pages.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("cancel", pages.result());
        assertTrue(pages.results.isEmpty());
        pages.open();
        // After Switch account, the next open also shows the choice page instead of welcoming the
        // saved session.
        pages.tap("Switch account");
        pages.waitFor("Play as guest");
        pages.open();
        pages.waitFor("Play as guest");
    }

    @Test
    public void accountLoginRemembersThePassword() throws Exception {
        String name = newName();
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        pages.open();
        pages.tap("Member account");
        pages.type("Account", name);
        pages.tap("Log in");
        // Log in with no password is stopped with a toast before any request.
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        pages.type("Password", "secret1");
        pages.tap("Remember password");
        pages.tap("Log in");
        assertEquals("success efun", pages.result());
        // Logged out, the member page has the account and its password.
        SPUtil.putInt(app, "Efun.db", "login_status", 2);
        pages.open();
        pages.tap("Member account");
        assertEquals(name, ((EditText) pages.waitFor("Account")).getText().toString());
        assertEquals("secret1", ((EditText) pages.waitFor("Password")).getText().toString());
        assertTrue(((CheckBox) pages.waitFor("Remember password")).isChecked());
    }

    @Test
    public void registerKeepsItsRulesAndAsksForTheAgreement() {
        pages.open();
        pages.tap("Member account");
        pages.tap("Register");
        // "1abcdef" is refused by the account rule; the password "12" is shorter than six and
        // refused by the password rule.
        pages.type("Account: 6 to 18 letters, digits or _", "1abcdef");
        pages.tap("Register");
        assertEquals(string("toast_account_rule"), ShadowToast.getTextOfLatestToast());
        String name = newName();
        pages.type("Account: 6 to 18 letters, digits or _", name);
        pages.type("Password: 6 to 18 characters", "12");
        pages.tap("Register");
        assertEquals(string("toast_password_rule"), ShadowToast.getTextOfLatestToast());
        pages.type("Password: 6 to 18 characters", "secret1");
        pages.tap("Register");
        assertEquals(string("toast_user_agreement"), ShadowToast.getTextOfLatestToast());
        // The agreement's link, then its agree button, tick the check.
        TextView agreement = (TextView) ((ViewGroup) pages.waitFor("Agree").getParent()).getChildAt(1);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Unity.idle();
        WebView page = Pages.find(pages.top(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("agreement.html"));
        pages.tap("Agree");
        assertTrue(pages.waitFor("Agree").isSelected());
        pages.tap("Register");
        // The success page shows the new password through the register_success_remind format.
        pages.waitFor(String.format(string("register_success_remind"), "secret1"));
        pages.tap("Log in now");
        assertEquals("success efun", pages.result());
        // The first recorded bean's event is "register".
        assertEquals("register", pages.beans.get(0).getEvent());
    }

    @Test
    public void phoneLoginWithItsPassword() throws Exception {
        // phoneAccount registers a phone with this password on the server; Next with empty fields
        // then raises the empty-phone toast.
        String phone = Pages.phoneAccount(server, "secret1");
        pages.open();
        pages.tap("Phone");
        pages.tap("Next");
        assertEquals(string("toast_empty_phone"), ShadowToast.getTextOfLatestToast());
        pages.type("Area code", "86");
        pages.type("Phone number", phone.substring(3));
        pages.tap("Next");
        pages.waitFor(phone);
        pages.type("Password", "wrong00");
        pages.tap("Log in");
        Unity.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Wrong password"));
        pages.type("Password", "secret1");
        pages.tap("Log in");
        assertEquals("success phonelogin", pages.result());
        // The area code and number are saved apart; joined with "-" they give back the phone
        // string.
        assertEquals(phone, DataManager.getSavedPhoneInfo(app)[0] + "-" + DataManager.getSavedPhoneInfo(app)[1]);
    }

    @Test
    public void passwordRetrievalByEmailCodeAndBySmsCode() throws Exception {
        String name = newName();
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        // The bound email gives the forgot-password page an address to send the code to.
        Pages.post(LoginModel.BIND_EMAIL, "account", name, "password", "secret1", "email", name + "@mail.test");
        pages.open();
        pages.tap("Member account");
        pages.type("Account", name);
        pages.tap("Forgot password?");
        pages.tap("Next");
        pages.tap("Send a code to my email");
        pages.waitFor("60s");
        // A wrong code is refused with a toast; the code the server mailed then resets the
        // password.
        pages.type("Verification code", "000000");
        pages.type("New password: 6 to 18 characters", "newpass1");
        pages.tap("Confirm");
        Unity.await(() -> "The code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        pages.type("Verification code", server.emailCode(name + "@mail.test"));
        pages.tap("Confirm");
        pages.waitFor("Member login");
        // After a reset Remember password is off, yet Log in succeeds without typing, so the page
        // carries the new password.
        assertFalse(((CheckBox) pages.waitFor("Remember password")).isChecked());
        pages.tap("Log in");
        assertEquals("success efun", pages.result());

        String phone = Pages.phoneAccount(server, "secret1");
        // Logged out again, so open shows the choice page for the phone flow.
        SPUtil.putInt(app, "Efun.db", "login_status", 2);
        pages.open();
        pages.tap("Phone");
        pages.type("Area code", "86");
        pages.type("Phone number", phone.substring(3));
        pages.tap("Next");
        pages.tap("Forgot password?");
        pages.tap("Send a code to my phone");
        pages.waitFor("60s");
        pages.type("Verification code", server.smsCode(phone));
        pages.type("New password: 6 to 18 characters", "newpass2");
        pages.tap("Confirm");
        pages.waitFor(phone);
        pages.tap("Log in");
        assertEquals("success phonelogin", pages.result());
    }

    @Test
    public void guestUpgradesToAPhoneWithAnSmsCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String phone = Pages.newPhone();
        pages.open();
        pages.tap("Help");
        pages.tap("Upgrade guest account");
        pages.tap("Phone account");
        pages.type("Area code", "86");
        pages.type("Phone number", phone.substring(3));
        pages.tap("Next");
        pages.tap("Get code");
        pages.waitFor("60s");
        String first = server.smsCode(phone);
        // Another code when the button is back within the server's minute: the behaviour captcha first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        pages.tap("Get code");
        pages.passBehaviorCaptcha(server);
        pages.waitFor("60s");
        assertFalse(first.equals(server.smsCode(phone)));
        pages.type("Verification code", server.smsCode(phone));
        pages.type("Password: 6 to 18 characters", "secret1");
        pages.tap("Upgrade");
        // Upgrade is refused until Agree is ticked.
        assertEquals(string("toast_user_agreement"), ShadowToast.getTextOfLatestToast());
        pages.tap("Agree");
        pages.tap("Upgrade");
        pages.waitFor(String.format(string("mac_bind_phone_success"), "secret1"));
        pages.tap("Log in now");
        assertEquals("success phonelogin", pages.result());
    }

    @Test
    public void wrongPasswordsBringTheImageCaptcha() throws Exception {
        String name = newName();
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        pages.open();
        pages.tap("Member account");
        pages.type("Account", name);
        pages.type("Password", "wrong00");
        // Three wrong passwords; each round waits for its toast, then resets the toasts so the
        // next wait sees a new one; the third answer asks for an image captcha.
        for (int i = 0; i < 3; i++) {
            pages.tap("Log in");
            Unity.await(() -> ShadowToast.shownToastCount() > 0);
            ShadowToast.reset();
        }
        // The captcha the third answer asked for: a wrong one asks again.
        String uuid = DeviceUtil.getUUID(app);
        // "0" answers the captcha wrong, and the server issues another; that one is kept, the
        // dialog cancelled, and the next Log in must bring a captcha different from it.
        Pages.find(pages.top(), EditText.class).setText("0");
        pages.tap("OK");
        Unity.await(() -> server.captcha(uuid) != null && Pages.dialog() != null);
        String second = server.captcha(uuid);
        pages.tap("Cancel");
        pages.type("Password", "secret1");
        pages.tap("Log in");
        Unity.await(() -> server.captcha(uuid) != null && !second.equals(server.captcha(uuid)));
        // The server's own captcha value passes the check and the login goes through.
        Pages.find(pages.top(), EditText.class).setText(server.captcha(uuid));
        pages.tap("OK");
        assertEquals("success efun", pages.result());
    }

    @Test
    public void bindEmailThenChangePasswordFromHelp() throws Exception {
        String name = newName();
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        pages.open();
        pages.tap("Help");
        pages.tap("Bind email");
        pages.tap("Member account");
        pages.type("Account", name);
        pages.tap("Next");
        pages.type("Password", "wrong00");
        pages.type("Email", name + "@mail.test");
        pages.tap("Bind email");
        // The wrong password is refused; with the right one the page moves to Change password and
        // the server's user info holds the email.
        Unity.await(() -> "The account or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        pages.type("Password", "secret1");
        pages.tap("Bind email");
        pages.waitFor("Change password");
        assertEquals(name + "@mail.test", Pages.post(LoginModel.BASE_USER_INFO, "account", name)
                .getJSONObject("data").getString("email"));
        pages.tap("Change password");
        pages.tap("Member account");
        pages.type("Account", name);
        pages.tap("Next");
        pages.type("Old password", "secret1");
        // "12" breaks the password rule before any request.
        pages.type("New password: 6 to 18 characters", "12");
        pages.tap("Confirm");
        assertEquals(string("toast_password_rule"), ShadowToast.getTextOfLatestToast());
        pages.type("New password: 6 to 18 characters", "newpass1");
        pages.tap("Confirm");
        pages.waitFor("Member login");
        pages.tap("Log in");
        assertEquals("success efun", pages.result());
    }

    @Test
    public void deleteAccountThenUndoTheDeletionAtLogin() throws Exception {
        String name = newName();
        JSONObject session = Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        pages.open();
        pages.tap("Help");
        pages.tap("Delete account");
        pages.tap("Delete account");
        // Without the host's login info the server asks to log in again; with the user id and
        // token stored, deletion goes through and the page returns to the help list.
        Unity.await(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // What the host keeps of a login (loginAuth).
        SPUtil.putString(app, "Efun.db", "EFUN_LOGIN_USER_ID", session.getString("userId"));
        SPUtil.putString(app, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN", session.getString("sessionToken"));
        pages.tap("Delete account");
        pages.waitFor("Upgrade guest account");
        pages.activity.onBackPressed();
        pages.tap("Member account");
        pages.type("Account", name);
        pages.type("Password", "secret1");
        pages.tap("Log in");
        // OK on the pending-deletion dialog undoes the deletion; the next Log in then succeeds.
        pages.tap("OK");
        Unity.await(() -> "The deletion of the account is undone".equals(ShadowToast.getTextOfLatestToast()));
        pages.tap("Log in");
        assertEquals("success efun", pages.result());
    }

    @Test
    public void helpShowsCustomerServiceTheUuidAndThePrivacyPolicy() {
        pages.open();
        pages.tap("Help");
        pages.tap("Customer service");
        String web = ResourceUtil.getStringByName(app, "efunPlatformWebPreferredUrl");
        // The customer service URL is the platform web URL plus the faq path with language en_us
        // and more parameters; the privacy URL must match exactly.
        assertTrue(pages.loaded().startsWith(web + "sdkfaq/index.html?language=en_us&"));
        pages.tap("Back");
        pages.tap("Device UUID");
        String uuid = DeviceUtil.getUUID(app);
        pages.waitFor(String.format(string("device_uuid"), uuid));
        pages.tap("Copy");
        assertEquals(string("toast_uuid_copyed"), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(uuid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pages.activity.onBackPressed();
        pages.tap("Privacy Policy");
        assertEquals(web + "privacy.html?language=en_us", pages.loaded());
        pages.tap("Disagree");
        // Disagree stores 2 as the user agreement value and returns to the help list.
        assertEquals(2, SharedManager.getInstance().getUserAgreement());
        pages.waitFor("Device UUID");
    }

    @Test
    public void closedLoginShowsTheAnnouncementOverThePage() throws Exception {
        String name = newName();
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        server.announce("Maintenance", "Back at ten", 0, 10);
        try {
            pages.open();
            pages.tap("Member account");
            pages.type("Account", name);
            pages.type("Password", "secret1");
            pages.tap("Log in");
            pages.waitFor("Back at ten");
            // While the announcement shows, the login page is hidden; OK brings it back, and the
            // finally clears the announcement so the next Log in succeeds.
            assertEquals(View.GONE, pages.page().getVisibility());
            pages.tap("OK");
            assertEquals(View.VISIBLE, pages.page().getVisibility());
        } finally {
            server.announce(null, null, 1, 0);
        }
        pages.tap("Log in");
        assertEquals("success efun", pages.result());
    }

    @Test
    public void guestLoginRemindsToUpgradeAndOfTheBoundAccount() throws Exception {
        pages.open();
        pages.tap("Play as guest");
        pages.tap("OK");
        // The first guest login asks for permissions, which the test grants before the result.
        pages.grantPermissions();
        assertEquals("success mac", pages.result());
        SPUtil.putInt(app, "Efun.db", "login_status", 2);
        pages.open();
        pages.tap("Play as guest");
        pages.tap("OK");
        // A second guest login, after logging out, warns first; Play as guest there still logs in.
        pages.waitFor(string("warning_message"));
        pages.tap("Play as guest");
        assertEquals("success mac", pages.result());
        // The guest account became a member account (on another page of this device).
        String name = newName();
        Pages.post(LoginModel.BIND, "loginType", "mac", "thirdId", DeviceUtil.getUUID(app), "userName", name,
                "password", "secret1");
        pages.open();
        pages.tap("Play as guest");
        pages.tap("OK");
        // Once the device's guest is bound to a member name, guest login names that account, and
        // Log in now fills it into the member page.
        pages.waitFor(String.format(string("dialog_has_bound"), name));
        pages.tap("Log in now");
        assertEquals(name, ((EditText) pages.waitFor("Account")).getText().toString());
    }

    @Test
    public void eachProviderLogsInAndTheNextStartWelcomesItBack() {
        // Each row holds the result suffix, the button label and the resource name of the stub's
        // user id, which the finally uses to forget it.
        String[][] providers = {{"google", "Google", "stub_google_user_id"}, {"twitter", "Twitter", "stub_twitter_user_id"},
                {"vk", "VK", "stub_vk_user_id"}, {"hms", "Huawei", "stub_hms_union_id"},
                {"honor", "Honor", "stub_honor_union_id"}, {"fb", "Facebook", "stub_facebook_user_id"}};
        try {
            for (String[] provider : providers) {
                // login_status 2 makes every round open on the choice page.
                SPUtil.putInt(app, "Efun.db", "login_status", 2);
                pages.open();
                pages.tap(provider[1]);
                if (provider[0].equals("vk")) {
                    pages.finishVk();
                }
                assertEquals("success " + provider[0], pages.result());
            }
            // login_status 1 opens the welcome page for the last provider, fb, whose countdown
            // logs it in after four seconds.
            SPUtil.putInt(app, "Efun.db", "login_status", 1);
            pages.open();
            pages.waitFor(String.format(string("welcome_third_user"), "facebook", ""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals("success fb", pages.result());
        } finally {
            // The device's provider accounts are the other tests' too (the server is shared).
            for (String[] provider : providers) {
                server.forget(provider[0], ResourceUtil.getStringByName(app, provider[2]));
            }
        }
        // Backing out of the login pages.
        SPUtil.putInt(app, "Efun.db", "login_status", 2);
        pages.open();
        pages.activity.onBackPressed();
        // Backing out of the choice page ends the login as "cancel".
        assertEquals("cancel", pages.result());
    }
}
