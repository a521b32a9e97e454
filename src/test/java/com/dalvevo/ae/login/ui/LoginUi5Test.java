/*
 * Drives the v5-1 login pages from start to finish through Pages. Each test opens
 * SettingsPageContainer, taps and types by visible text, and reads what reached the LoginListener
 * through pages.result(). The AccountServer from StartServers supplies SMS codes and
 * behaviour-captcha answers, and sets announcements. setUp must run first because Pages.settings
 * clears the shared SETTINGS map and refills the version and fresh provider ids that
 * SettingsPageContainer's resources answer with. Some tests also seed state before the pages open,
 * through SPUtil preferences or Pages.post requests made as another device.
 */
package com.dalvevo.ae.login.ui;

import static com.dalvevo.ae.login.ui.Pages.newName;
import static com.dalvevo.ae.login.ui.Pages.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.brimemex.stubs.AccountServer;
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
 * The v5-1 login pages (e_config_login_version "v5-1") from PageContainer, as AeUiEntrance.login
 * starts it, to the LoginListener, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUi5Test {
    /**
     * JUnit builds a new instance for each test method, so results and beans start empty in every
     * test.
     */
    private final Pages pages = new Pages();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp. The tests read SMS codes and captcha answers from it, and forget accounts
     * or set announcements through it.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = StartServers.account();
        // Resets SETTINGS to version v5-1 with new Facebook, Google and HMS ids, so no binding
        // from an earlier test carries over. It must come before pages.open, because each new
        // SettingsPageContainer reads SETTINGS when it first builds its resources.
        Pages.settings("v5-1");
    }

    @Test
    public void guestLoginAfterThePermissionThenWithTheFirstLoginAndBindReminders() {
        // On the first guest login the page asks for permissions. A denial shows permission_deny,
        // and Cancel leaves the login page ready for another try.
        pages.open(SettingsPageContainer.class);
        pages.tap("Guest login");
        pages.answerPermissions(false);
        pages.waitFor(string("permission_deny"));
        pages.tap("Cancel");
        pages.tap("Guest login");
        // Granting lets the guest login finish, and the listener records success with type mac.
        pages.answerPermissions(true);
        assertEquals("success mac", pages.result());
        // A second guest login on the same device goes through the reminder dialog and then the
        // warning page; only Start game completes it.
        pages.open(SettingsPageContainer.class);
        pages.tap("Guest login");
        pages.waitFor(string("ui5_mac_login_remind_dialog"));
        pages.tap("OK");
        pages.waitFor(string("ui5_warning_message"));
        pages.tap("Start game");
        assertEquals("success mac", pages.result());
        // Help leads to the help page.
        pages.open(SettingsPageContainer.class);
        pages.tap("help");
        pages.waitFor("Customer service");
    }

    @Test
    public void guestBindsAPhoneWithAnSmsCodeThenLogsIn() throws Exception {
        // Granted up front, so the guest login does not stop at the permission request as it does
        // in the first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device played as a guest before.
        SPUtil.putString(app, "Efun.db", "first_login_type", "mac");
        // With first_login_type mac and a count of 1 stored in Efun.db, the guest login offers the
        // Become a member choice.
        SPUtil.putInt(app, "Efun.db", "mac_login_count", 1);
        String phone = Pages.newPhone();
        pages.open(SettingsPageContainer.class);
        pages.tap("Guest login");
        pages.tap("Become a member");
        pages.tap("Phone account");
        pages.type("Area code", "86");
        // The field takes the number without its prefix: newPhone returns "86-139…", and
        // substring(3) drops "86-", leaving for example 13912345678.
        pages.type("Phone number", phone.substring(3));
        pages.tap("Next");
        // The bind page names the guest by the device UUID through the ui5_guest format.
        pages.waitFor(String.format(string("ui5_guest"), DeviceUtil.getUUID(app)));
        pages.tap("Get code");
        // The countdown text on the button shows that the code was sent.
        pages.waitFor("60s");
        String first = server.smsCode(phone);
        // Another code within the server's minute: the behaviour captcha first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        pages.tap("Get code");
        pages.passBehaviorCaptcha(server);
        pages.waitFor("60s");
        // The captcha-gated request produced a new code, so the first one is stale. It is typed on
        // purpose to reach the wrong-code toast later.
        assertFalse(first.equals(server.smsCode(phone)));
        pages.type("SMS code", first);
        pages.type("Password: 6 to 18 characters", "secret1");
        // This first attempt is refused by toast because the agreement is unchecked; open() sets
        // SharedManager's user agreement to 0, so it always starts that way.
        pages.tap("Bind phone");
        assertEquals(string("ui5_toast_user_agreement"), ShadowToast.getTextOfLatestToast());
        pages.tap("I agree to the User Agreement");
        // The agreement link loads agreement.html with language=en_us under the configured web
        // URL.
        assertEquals(ResourceUtil.getStringByName(app, "efunPlatformWebPreferredUrl") + "agreement.html?language=en_us",
                pages.loaded());
        pages.tap("Agree");
        // Agree returns to the bind page with the checkbox selected.
        assertTrue(pages.waitFor("I agree").isSelected());
        pages.tap("Bind phone");
        // With the stale first code the server rejects the bind.
        Unity.await(() -> "The SMS code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The latest code lets the bind succeed, and the success text repeats the password.
        pages.type("SMS code", server.smsCode(phone));
        pages.tap("Bind phone");
        pages.waitFor(String.format(string("ui5_mac_bind_phone_success"), "secret1"));
        pages.tap("Log in now");
        assertEquals("success phonelogin", pages.result());
        // The guest is that phone account now.
        pages.open(SettingsPageContainer.class);
        pages.tap("Guest login");
        // OK on the guest prompt leads to the has-bound dialog naming the phone. Log in now then
        // opens the phone login with that number filled in.
        pages.tap("OK");
        pages.waitFor(String.format(string("ui5_dialog_has_bound"), phone));
        pages.tap("Log in now");
        pages.waitFor(phone);
        pages.tap("Log in");
        assertEquals("success phonelogin", pages.result());
    }

    @Test
    public void eachProviderLogsInThenGoogleBindsANewMemberAccount() {
        // With an empty Google id the Google login ends in a toast, and nothing reaches the
        // listener.
        Pages.SETTINGS.put("stub_google_user_id", "");
        pages.open(SettingsPageContainer.class);
        pages.tap("Log in with Google");
        Unity.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(pages.results.isEmpty());
        // A fresh id is set before the loop so that the Google login can succeed.
        Pages.SETTINGS.put("stub_google_user_id", UUID.randomUUID().toString());
        // Each pair is the login type the listener reports and the provider name on the button.
        String[][] providers = {{"fb", "Facebook"}, {"vk", "VK"}, {"hms", "Huawei"}, {"google", "Google"}};
        try {
            for (String[] provider : providers) {
                pages.open(SettingsPageContainer.class);
                pages.tap("Log in with " + provider[1]);
                // Only VK hands off to its own activity, which finishVk runs to its end before a
                // result arrives.
                if (provider[0].equals("vk")) {
                    pages.finishVk();
                }
                assertEquals("success " + provider[0], pages.result());
            }
        } finally {
            // VK signs in in its own activity, with the device's account: the other tests' too.
            server.forget("vk", ResourceUtil.getStringByName(app, "stub_vk_user_id"));
        }
        // The Google login becomes a member account: Help, upgrade.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The loop's last login was Google, so Help now offers to upgrade that account.
        pages.open(SettingsPageContainer.class);
        pages.tap("help");
        pages.tap("Upgrade guest account");
        pages.tap("Member account");
        // A leading digit gives for example "1pl1a2b3c4d". It is refused with the
        // ui5_toast_account_rule toast even though its length, 11, lies within 6 to 18.
        pages.type("Account: 6 to 18 letters, digits or _", "1" + newName());
        pages.tap("Bind");
        assertEquals(string("ui5_toast_account_rule"), ShadowToast.getTextOfLatestToast());
        // A plain newName, "pl" plus 8 hex characters, passes the rule.
        String name = newName();
        pages.type("Account: 6 to 18 letters, digits or _", name);
        pages.type("Password: 6 to 18 characters", "secret1");
        pages.tap("Bind");
        pages.waitFor(String.format(string("ui5_mac_bind_efun_success"), "secret1"));
        pages.tap("Log in now");
        // The bound account now logs in as type efun.
        assertEquals("success efun", pages.result());
    }

    @Test
    public void aProvidersBindCheckIsNotKeptAsTheGuests() throws Exception {
        // The Google account is a member's already; this device's guest is bound to nobody.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String name = newName();
        // Posted with a random uuid, as another device, binding this test's Google id to a new
        // member name and password.
        Pages.post(LoginModel.BIND, "loginType", "google", "thirdId", Pages.SETTINGS.get("stub_google_user_id"),
                "userName", name, "password", "secret1");
        pages.open(SettingsPageContainer.class);
        pages.tap("Log in with Google");
        assertEquals("success google", pages.result());
        pages.open(SettingsPageContainer.class);
        pages.tap("help");
        pages.tap("Upgrade guest account");
        pages.tap("Phone account");
        pages.type("Area code", "86");
        pages.type("Phone number", Pages.newPhone().substring(3));
        pages.tap("Next");
        pages.type("SMS code", "123456");
        pages.type("Password: 6 to 18 characters", "secret1");
        pages.tap("I agree to the User Agreement");
        pages.tap("Agree");
        pages.tap("Bind phone");
        // The phone bind is answered with the has-bound dialog naming the member created by the
        // earlier post.
        pages.waitFor(String.format(string("ui5_dialog_has_bound"), name));
        Pages.dialog().dismiss();
        // Three back presses leave the bind pages. The upgrade entry must still offer Phone
        // account, showing that the refused bind was not stored as the guest's binding.
        for (int i = 0; i < 3; i++) {
            pages.activity.onBackPressed();
            Unity.idle();
        }
        pages.tap("Upgrade guest account");
        pages.waitFor("Phone account");
    }

    @Test
    public void memberAndPhoneLoginLeadToTheV4Pages() throws Exception {
        String name = newName();
        // Registered from another device, so this login uses an account the device never saw.
        Pages.post(LoginModel.ACCOUNT_REGISTER, "userName", name, "password", "secret1");
        pages.open(SettingsPageContainer.class);
        pages.tap("Member login");
        pages.type("Account", name);
        pages.type("Password", "secret1");
        pages.tap("Log in");
        assertEquals("success efun", pages.result());
        // A phone account made on another device.
        String phone = Pages.phoneAccount(server, "secret1");
        pages.open(SettingsPageContainer.class);
        pages.tap("Phone login");
        pages.type("Area code", "86");
        pages.type("Phone number", phone.substring(3));
        pages.tap("Next");
        // After Next, phone login asks only for the password; no SMS code is needed, unlike in the
        // bind flow.
        pages.type("Password", "secret1");
        pages.tap("Log in");
        assertEquals("success phonelogin", pages.result());
    }

    @Test
    public void cancellationAndAnnouncementPromptsOfTheProviderLogin() throws Exception {
        // Logs in with this test's Facebook id and deletes that account from another device, so
        // the page's Facebook login meets a pending deletion.
        JSONObject fb = Pages.post(LoginModel.FACEBOOK_LOGIN, "thirdId", Pages.SETTINGS.get("stub_facebook_user_id"));
        Pages.post(LoginModel.DELETE_ACCOUNT, "userId", fb.getString("userId"), "accessToken", fb.getString("sessionToken"));
        pages.open(SettingsPageContainer.class);
        pages.tap("Log in with Facebook");
        // Cancel on the deletion prompt ends the attempt without any listener call. On the second
        // try, OK undoes the deletion with a toast, and the third try succeeds.
        pages.tap("Cancel");
        assertTrue(pages.results.isEmpty());
        pages.tap("Log in with Facebook");
        pages.tap("OK");
        Unity.await(() -> "The deletion of the account is undone".equals(ShadowToast.getTextOfLatestToast()));
        pages.tap("Log in with Facebook");
        assertEquals("success fb", pages.result());
        try {
            // Set inside try so that the finally block turns the announcement off again before
            // other logins run.
            server.announce("Maintenance", "Back at noon", 0, 1);
            pages.open(SettingsPageContainer.class);
            pages.tap("Log in with Google");
            pages.waitFor("Back at noon");
            // While the announcement dialog shows, the login page is hidden; OK brings it back.
            assertEquals(View.GONE, pages.page().getVisibility());
            pages.tap("OK");
            assertEquals(View.VISIBLE, pages.page().getVisibility());
        } finally {
            server.announce(null, null, 1, 0);
        }
        pages.tap("Log in with Google");
        assertEquals("success google", pages.result());
    }

    /** PageContainer in an app of Pages.SETTINGS (its config's version, the stand-ins' accounts). */
    public static class SettingsPageContainer extends PageContainer {
        /**
         * Built once per activity from super.getResources(), so getString(int) on this page is
         * answered from SETTINGS first.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                resources = Pages.withSettings(super.getResources());
            }
            return resources;
        }
    }
}
