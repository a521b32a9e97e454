package com.dalvevo.ae.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brimemex.projectt.StartServers;
import com.brimemex.stubs.AccountServer;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.core.model.LoginModel;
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
        DataManager.saveValuesByEfunDES(app, new String[]{name, ""}, false);
        pages.open();
        pages.waitFor("Welcome back, " + name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Pages.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(pages.results.isEmpty());
        // With the host's token of that login (loginAuth) it logs in.
        SPUtil.putString(app, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN", session.getString("sessionToken"));
        pages.open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("success efun", pages.result());
        assertTrue(pages.activity.isFinishing());
        pages.open();
        pages.tap("Log in now");
        assertEquals("success efun", pages.result());
        // Leaving the page ends its countdown.
        pages.open();
        pages.activity.onBackPressed();
        pages.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("cancel", pages.result());
        assertTrue(pages.results.isEmpty());
        pages.open();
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

    private static String newName() {
        return "pl" + UUID.randomUUID().toString().substring(0, 8);
    }
}
