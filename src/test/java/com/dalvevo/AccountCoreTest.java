/*
 * Drives the account SDK's presenters and dialogs directly against the account server from
 * StartServers. A Screen object acts as their view and records every callback by name. Each test
 * calls a presenter, then takes the oldest recorded callback with Screen.next(), which runs the
 * main looper until one arrives or 10 s pass; callbacks are consumed in arrival order, so each
 * next() must match the order the presenter reports. Results that reach the host go to the
 * LoginListener set in setUp. Dialogs are driven by finding views in the latest shown dialog and
 * clicking them as a player would.
 */
package com.dalvevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.brimemex.stubs.AccountServer;
import com.dalvevo.ae.feature.PhoneBind;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.Pages;
import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.callback.CheckMacBoundCallback;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.callback.VerifyCodeDialogCallback;
import com.dalvevo.ae.login.ui.dialog.CancelLogoutUserDialog;
import com.dalvevo.ae.login.ui.dialog.CaptchaAlertDialog;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AeCheckMacBindPresenter;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AePhoneLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AeThirdLoginPresenter;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.ae.login.utils.VerifyCode;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.BaseUserInfoResponse;
import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.BaseUserInfoContract;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.common.login.contract.MacHasBoundAccountCallback;
import com.dalvevo.common.login.contract.ThirdBindContract;
import com.dalvevo.common.login.contract.ThirdLoginContract;
import com.dalvevo.common.login.contract.VerifyCodeContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.common.login.presenter.BaseUserInfoPresenter;
import com.dalvevo.common.login.presenter.CheckBindPresenter;
import com.dalvevo.common.login.presenter.ThirdBindPresenter;
import com.dalvevo.common.login.presenter.VerifyCodePresenter;
import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.ResourceUtil;
import com.dalvevo.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The account SDK's core against the account server stand-in: the presenters and dialogs as the
 * login screens call them, the results at the host's LoginListener.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCoreTest {
    /**
     * Tests create each account, name and phone fresh through Pages instead of relying on fixed
     * values.
     */
    private AccountServer server;
    private Activity activity;
    private Screen screen;
    /**
     * Filled by the LoginListener set in setUp; tests read index 0 as the first result the host
     * received.
     */
    private final List<LoginResultBean> hostResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The first call starts the server; later calls return the same instance.
        server = StartServers.account();
        // A plain Activity serves as the presenters' context and as the activity that
        // afterAccountLogin finishes.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new Screen(activity);
        // Set before each test, so an unexpected onFail or onCancel fails that test instead of
        // going unnoticed.
        SharedManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(LoginResultBean bean) {
                hostResults.add(bean);
            }

            @Override
            public void onFail(String msg) {
                fail(msg);
            }

            @Override
            public void onCancel() {
                fail("cancel");
            }
        });
    }

    @Test
    public void initFetchesConfigLoginSwitchesAndDeleteAccountState() {
        // These three requests run asynchronously, and none is guaranteed to finish first, so the
        // await below waits for all their results together.
        AppInfo.perGetConfig(activity, "notice,advertisingAudit");
        LoginConfig.getInstance().initLoginSwitch(activity);
        LoginConfig.getInstance().getDeleteAccountState(activity);
        // Polls until the config entry, the delete-account switch and the login order list are all
        // filled, failing after 10 s.
        Unity.await(() -> !AppInfo.getConfig("advertisingAudit").isEmpty() && LoginConfig.getInstance().isDeleteAccountOpen()
                && !LoginConfig.getInstance().getLoginOrderBeans().isEmpty());
        // The notice entry must equal the preferred web URL resource with notice.html appended.
        assertEquals(ResourceUtil.getStringByName(activity, "efunPlatformWebPreferredUrl") + "notice.html",
                AppInfo.getConfig("notice"));
        // The login order is checked by position: entry 0 must be mac and entry 2 efun.
        assertEquals("mac", LoginConfig.getInstance().getLoginOrderBeans().get(0).getLogintype());
        assertEquals("efun", LoginConfig.getInstance().getLoginOrderBeans().get(2).getLogintype());
    }

    @Test
    public void registerThenLoginSavesTheAccountAndReachesTheHost() {
        AeLoginPresenter presenter = new AeLoginPresenter();
        presenter.attachView(screen);
        String name = Pages.newName();
        // Registration reports through loginSucceed with event register; afterAccountRegister is
        // then called by hand, as the login screen would.
        presenter.register(name, "secret1", "", null);
        assertEquals("loginSucceed", screen.next());
        assertEquals("register", screen.bean.getEvent());
        presenter.afterAccountRegister(screen.bean, name, "secret1", false);
        // With remember set to false, only the name is saved and the password slot is empty.
        assertArrayEquals(new String[]{name, ""}, DataManager.getSavedEfunInfo(activity));

        presenter.login(name, "secret1", "", "", null);
        assertEquals("loginSucceed", screen.next());
        // With remember set to true, the password is saved as well, the activity finishes, and the
        // host receives exactly one result carrying the same session token.
        presenter.afterAccountLogin(screen.bean, name, "secret1", true);
        assertTrue(activity.isFinishing());
        assertEquals(1, hostResults.size());
        assertEquals(screen.bean.getSessionToken(), hostResults.get(0).getSessionToken());
        assertEquals("efun", hostResults.get(0).getLoginType());
        assertArrayEquals(new String[]{name, "secret1"}, DataManager.getSavedEfunInfo(activity));
        assertTrue(DataManager.isRememberEfPassword(activity));
        assertEquals("efun", DataManager.getLoginType(activity));
        // The count is 2 after one call to afterAccountRegister and one to afterAccountLogin.
        assertEquals(2, SPUtil.getInt(activity, "Efun.db", "login_count"));
    }

    @Test
    public void thirdWrongPasswordDemandsTheImageCaptchaOfTheDialog() {
        AeLoginPresenter presenter = new AeLoginPresenter();
        presenter.attachView(screen);
        String name = register(presenter);
        // Both wrong attempts are sent before either callback is read; next() then takes their
        // onPasswordWrong results in order.
        presenter.login(name, "wrong-1", "", "", null);
        presenter.login(name, "wrong-2", "", "", null);
        assertEquals("onPasswordWrong", screen.next());
        assertEquals("onPasswordWrong", screen.next());
        // The third wrong password gets showCaptcha instead of onPasswordWrong.
        presenter.login(name, "wrong-3", "", "", null);
        assertEquals("showCaptcha", screen.next());
        // Even the right password now gets showCaptcha, so login cannot go on without a captcha.
        presenter.login(name, "secret1", "", "", null);
        assertEquals("showCaptcha", screen.next());

        List<String> typed = new ArrayList<>();
        // The login-purpose dialog fetches a code for this device; its onSuccess retries the login
        // with whatever the player typed.
        new CaptchaAlertDialog(activity, AeConstants.VerifyCodePurpose.PURPOSE_LOGIN, new CaptchaDialogCallback() {
            @Override
            public void onSuccess(String captcha) {
                typed.add(captcha);
                presenter.login(name, "secret1", captcha, "", null);
            }

            @Override
            public void onCancel() {
                fail("cancel");
            }
        }).show();
        // The server's captcha is looked up by device UUID, so the test types the server's text
        // instead of reading the image.
        String uuid = DeviceUtil.getUUID(activity);
        // Waits until the dialog's fetch has reached the server, since the captcha exists only
        // after that.
        Unity.await(() -> server.captcha(uuid) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Pages.find(dialog, EditText.class).setText(server.captcha(uuid));
        click(dialog, "OK");
        assertEquals("loginSucceed", screen.next());
        // Exactly one entry: one OK click must call onSuccess exactly once.
        assertEquals(1, typed.size());
    }

    @Test
    public void guestFlowCaptchaIsDrawnAndCheckedLocally() {
        Pages.settings("v5-2");
        // Only the context differs from the login-purpose case: this constructor takes no purpose
        // and the code is read from VerifyCode, not the server.
        Activity guestFlow = Robolectric.buildActivity(Pages.Game.class).setup().get();
        List<String> results = new ArrayList<>();
        VerifyCodeDialogCallback callback = new VerifyCodeDialogCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        };
        // The dialog is shown twice: first the current code typed in lower case, which must
        // succeed, then the code with an x appended, which must fail.
        for (boolean right : new boolean[]{true, false}) {
            new CaptchaAlertDialog(guestFlow, callback).show();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Read after show(), so that it is the code for the dialog just shown.
            String code = VerifyCode.getInstance().getCode();
            Pages.find(dialog, EditText.class).setText(right ? code.toLowerCase() : code + "x");
            click(dialog, "OK");
        }
        assertEquals(List.of("success", "fail"), results);
    }

    @Test
    public void secondSmsCodeWithinAMinuteDemandsTheBehaviourCaptcha() throws Exception {
        VerifyCodePresenter presenter = new VerifyCodePresenter();
        presenter.attachView(screen);
        String phone = Pages.newPhone();
        // The first request sends an SMS, and the server's code is kept so it can be compared at
        // the end.
        presenter.authPhone(phone, "", "");
        assertEquals("sendCodeSuccess", screen.next());
        String first = server.smsCode(phone);
        // A second request for the same phone straight away gets showBehavior, with the captcha
        // page URL as its data.
        presenter.authPhone(phone, "", "");
        assertEquals("showBehavior", screen.next());

        // The dialog loads that URL; its onSuccess repeats the SMS request, now with the captcha
        // answer.
        new BehaviorCaptchaDialog(activity, "EFUN_PHONE_MESSAGE", (String) screen.data, phone, "efun",
                new BehaviorDialogCallback() {
                    @Override
                    public void onSuccess(String captcha) {
                        presenter.authPhone(phone, "", captcha);
                    }

                    @Override
                    public void onFailed() {
                        fail("failed");
                    }
                }).show();
        // The player's part: the WebView loads the page and its button hands the answer over.
        WebView page = Pages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The page the WebView last loaded is fetched over HTTP so its markup can be checked.
        String html = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(page).getLastLoadedUrl()).build())
                .execute().body().string();
        // The expected answer is read from the server by device UUID and must appear in the page's
        // onSuccess call.
        String answer = server.behaviorAnswer(DeviceUtil.getUUID(activity));
        assertTrue(html, html.contains("EfunCaptcha.onSuccess('" + answer + "')"));
        Pages.answerBehaviorCaptcha(page, answer);
        assertEquals("sendCodeSuccess", screen.next());
        // A different code means the request made after the captcha really issued a new SMS.
        assertFalse(first.equals(server.smsCode(phone)));
    }

    @Test
    public void guestBoundToAPhoneWithItsSmsCodeLogsInByPhone() {
        String uuid = DeviceUtil.getUUID(activity);
        String phone = Pages.newPhone();
        VerifyCodePresenter code = new VerifyCodePresenter();
        ThirdBindPresenter bind = new ThirdBindPresenter();
        code.attachView(screen);
        bind.attachView(screen);
        code.authPhone(phone, "", "");
        assertEquals("sendCodeSuccess", screen.next());
        // Code 0 must give bindFailed before the real code, read from the server, gives
        // bindSucceed.
        bind.bind("mac", uuid, "", "secret1", "", phone, "0");
        assertEquals("bindFailed", screen.next());
        bind.bind("mac", uuid, "", "secret1", "", phone, server.smsCode(phone));
        assertEquals("bindSucceed", screen.next());
        // The data is {userId, account, password}, so index 1 is the bound account, here the
        // phone.
        assertEquals(phone, ((String[]) screen.data)[1]);

        CheckBindPresenter check = new CheckBindPresenter();
        check.attachView(screen);
        // Asks for the bind state of the device UUID as a mac id; the phone must come back as the
        // user name.
        check.getBindMessage(uuid, "mac", "", "");
        assertEquals("setBindMessage", screen.next());
        CheckBindResponse.CheckBindBean bound = (CheckBindResponse.CheckBindBean) screen.data;
        assertTrue(bound.isBind());
        assertEquals(phone, bound.getUserName());

        BaseUserInfoPresenter info = new BaseUserInfoPresenter();
        info.attachView(screen);
        info.getBaseUserInfo(phone);
        assertEquals("setBaseUserInfo", screen.next());
        assertEquals(phone, ((BaseUserInfoResponse.BaseUserInfoBean) screen.data).getTelephone());

        AePhoneLoginPresenter login = new AePhoneLoginPresenter();
        login.attachView(screen);
        // The phone and the password set during the bind now log in directly.
        login.login(phone, "secret1", "", "", null);
        assertEquals("loginSucceed", screen.next());
        login.afterPhoneLogin(screen.bean, phone, "secret1", true);
        assertEquals("phonelogin", hostResults.get(0).getLoginType());
        // Elements 0 and 1 of the saved phone info must equal the phone's two dash-separated
        // parts.
        assertArrayEquals(phone.split("-"), new String[]{DataManager.getSavedPhoneInfo(activity)[0],
                DataManager.getSavedPhoneInfo(activity)[1]});
    }

    @Test
    public void guestLoginThenCheckMacBindWithTheIdsLoginAuthSaves() {
        AeThirdLoginPresenter presenter = new AeThirdLoginPresenter();
        presenter.attachView(screen);
        String uuid = DeviceUtil.getUUID(activity);
        // A guest login sends the device UUID as a mac third-party id.
        presenter.thirdLogin("mac", uuid, "", "", "", null);
        assertEquals("loginSucceed", screen.next());
        LoginResultBean guest = screen.bean;
        // afterLogin reaches the host with the UUID as the third-party id and sets mac_login_count
        // to 1.
        presenter.afterLogin(guest, uuid, "mac");
        assertEquals(uuid, hostResults.get(0).getThirdPlateId());
        assertEquals(1, SPUtil.getInt(activity, "Efun.db", "mac_login_count"));
        // What AeEntrance.loginAuth keeps after a guest login.
        SPUtil.putString(activity, "Efun.db", "EFUN_LOGIN_USER_ID", guest.getUserId());
        SPUtil.putString(activity, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN", guest.getSessionToken());
        SPUtil.putString(activity, "Efun.db", "efun_mac_userid", guest.getUserId());

        List<Object> answers = new ArrayList<>();
        // One callback records both outcomes in answers, so its size counts the finished checks
        // and each await waits for one more.
        CheckMacBoundCallback bound = new CheckMacBoundCallback() {
            @Override
            public void onSuccess(boolean hasBound) {
                answers.add(hasBound);
            }

            @Override
            public void onFailed(String msg) {
                answers.add(msg);
            }
        };
        // Before the bind the answer is false.
        AeCheckMacBindPresenter.checkMacHasBound(activity, bound);
        Unity.await(() -> answers.size() == 1);
        ThirdBindPresenter bind = new ThirdBindPresenter();
        bind.attachView(screen);
        // Binds a fresh account name and password to the same device id.
        bind.bind("mac", uuid, Pages.newName(), "secret1", "", "", "");
        assertEquals("bindSucceed", screen.next());
        AeCheckMacBindPresenter.checkMacHasBound(activity, bound);
        Unity.await(() -> answers.size() == 2);
        // The third answer is the number of account expansions for the user, which must be 2 after
        // the bind.
        AeCheckMacBindPresenter.getUserThirdPlatInfoByUserId(activity, new MacHasBoundAccountCallback() {
            @Override
            public void onSuccess(BaseUserInfoResponse response) {
                answers.add(response.getData().getAccountExpands().size());
            }

            @Override
            public void onFailed(String msg) {
                answers.add(msg);
            }
        });
        Unity.await(() -> answers.size() == 3);
        // Compared in order: false before the bind, true after it, then the count 2.
        assertEquals(List.of(false, true, 2), answers);

        presenter.thirdLogin("mac", uuid, "", "", "", null);
        assertEquals("loginSucceed", screen.next());
        // A repeated guest login still succeeds, but it must carry status eaa036.
        assertEquals("eaa036", screen.bean.getStatus());
    }

    @Test
    public void facebookBusinessIdsLeadToTheSameAccount() {
        AeThirdLoginPresenter presenter = new AeThirdLoginPresenter();
        presenter.attachView(screen);
        String first = UUID.randomUUID().toString();
        // The first login with a random id yields a userId that the second login must reproduce.
        presenter.facebookLogin(first, "biz-token", "", "", null);
        assertEquals("loginSucceed", screen.next());
        String userId = screen.bean.getUserId();
        // The new random id differs from the first, but the first id appears in the third argument
        // after another entry, and the same userId must come back as a login event, not a
        // registration.
        presenter.facebookLogin(UUID.randomUUID().toString(), "biz-token", "other," + first, "", null);
        assertEquals("loginSucceed", screen.next());
        assertEquals(userId, screen.bean.getUserId());
        assertEquals("login", screen.bean.getEvent());
        assertEquals("fb", screen.bean.getLoginType());
    }

    @Test
    public void accountInCancellationIsUndoneFromTheDialog() throws Exception {
        AeLoginPresenter presenter = new AeLoginPresenter();
        presenter.attachView(screen);
        String name = register(presenter);
        // The delete-account page's request.
        String deleted = Pages.post(LoginModel.DELETE_ACCOUNT, "userId", screen.bean.getUserId(),
                "accessToken", screen.bean.getSessionToken()).toString();
        assertTrue(deleted, deleted.contains(LoginModel.CODE_OK));
        presenter.login(name, "secret1", "", "", null);
        // The data is {userId, msg, token}: cancel[1] is shown in the dialog and cancel[2] is the
        // token passed to undoCancel.
        assertEquals("accountCancel", screen.next());
        String[] cancel = (String[]) screen.data;
        new CancelLogoutUserDialog(activity, cancel[1], new CancelDialogCallback() {
            @Override
            public void onConfirm() {
                presenter.undoCancel(cancel[2]);
            }

            @Override
            public void onCancel() {
                fail("cancel");
            }
        }).show();
        // OK calls onConfirm, which sends undoCancel.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals("undoCancelSucceed", screen.next());
        // Login succeeds again once the cancellation is undone.
        presenter.login(name, "secret1", "", "", null);
        assertEquals("loginSucceed", screen.next());
    }

    @Test
    public void closedLoginShowsTheAnnouncementUntilLoginOpens() {
        AeLoginPresenter presenter = new AeLoginPresenter();
        AnnouncementPresenter announcement = new AnnouncementPresenter();
        presenter.attachView(screen);
        announcement.attachView(screen);
        // Sets an announcement with this title and text; the bean fetched below must have
        // getAllowLogin equal to 0.
        server.announce("Maintenance", "Back at ten", 0, 10);
        // The finally resets the server's announcement even if an assert fails, so logins in later
        // tests are not affected.
        try {
            presenter.login(Pages.newName(), "secret1", "", "", null);
            assertEquals("onAnnouncement", screen.next());
            announcement.loginAnnouncement();
            assertEquals("onAnnouncementSuccess", screen.next());
        } finally {
            server.announce(null, null, 1, 0);
        }
        // Taken after the last next(), so the data is the bean from onAnnouncementSuccess.
        AnnouncementBean bean = (AnnouncementBean) screen.data;
        assertEquals(0, bean.getData().getAllowLogin());
        List<String> closed = new ArrayList<>();
        LoginAnnouncementCallback callback = new LoginAnnouncementCallback() {
            @Override
            public void onFinish() {
                closed.add("finish");
            }

            @Override
            public void onAllowLogin() {
                closed.add("allowLogin");
            }
        };
        new LoginAnnouncementDialog(activity, bean, callback).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Pages.assertShows(dialog.getWindow().getDecorView(), "Back at ten");
        // Clicking OK closes the first dialog, which must report onFinish.
        click(dialog.getWindow().getDecorView(), "OK");
        new LoginAnnouncementDialog(activity, bean, callback).show();
        // Moving the main looper clock ahead 10 minutes lets the second dialog's delayed work run,
        // which must report onAllowLogin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(List.of("finish", "allowLogin"), closed);
    }

    @Test
    public void phoneBindPageOpensOnTheServer() throws Exception {
        // The page opens in another activity, so the URL is read from the intent that Robolectric
        // recorded.
        assertTrue(PhoneBind.showPhoneBindView(activity, "10001", "1700000000", "s1gn"));
        String url = shadowOf(activity).getNextStartedActivity().getDataString();
        // The whole URL is compared, so the query order must stay uid, sign, timestamp, language,
        // gameCode.
        assertEquals(ResourceUtil.getStringByName(activity, "efunPlatformWebPreferredUrl")
                + "bindPhone.html?uid=10001&sign=s1gn&timestamp=1700000000&language=en_US&gameCode=projectt", url);
        // The page is fetched over HTTP and must mention bindPhone and the uid.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("bindPhone") && page.contains("10001"));
    }

    /**
     * Registers a fresh name with password secret1 and takes its loginSucceed, leaving screen.bean
     * as the new account.
     */
    private String register(AeLoginPresenter presenter) {
        String name = Pages.newName();
        presenter.register(name, "secret1", "", null);
        assertEquals("loginSucceed", screen.next());
        return name;
    }

    /** Taps the view that shows text, as a finger would (the clickable view holding it). */
    private static void click(View root, String text) {
        View view = Pages.find(root, text);
        assertNotNull(text, view);
        // Climbs from the view showing the text to the first ancestor with a click listener, since
        // a label need not be the clickable view itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted to the main looper before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen: it records each callback the presenters make, in order. */
    private static class Screen implements ThirdLoginContract.View, CheckBindContract.View,
            AnnouncementContract.View, BaseUserInfoContract.View, ThirdBindContract.View, VerifyCodeContract.View {
        private final Activity activity;
        private final List<String> calls = new ArrayList<>();
        /**
         * Holds the bean of the last loginSucceed; next() does not clear it.
         */
        private LoginResultBean bean;
        /**
         * Overwritten by every callback, so it matches the name next() returned only if no later
         * callback has come in since.
         */
        private Object data;

        Screen(Activity activity) {
            this.activity = activity;
        }

        /** The next callback's name, once it came. */
        String next() {
            // Runs the main looper until any callback is queued, failing after 10 s.
            Unity.await(() -> !calls.isEmpty());
            // Removes the oldest name, so callbacks are read first in, first out.
            return calls.remove(0);
        }

        private void call(String name, Object data) {
            this.data = data;
            calls.add(name);
        }

        @Override
        public Context context() {
            return activity;
        }

        @Override
        public void toast(CharSequence msg) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public boolean hideLoading() {
            // The Screen's dialog-free hideLoading always answers true.
            return true;
        }

        @Override
        public void loginSucceed(LoginResultBean bean) {
            this.bean = bean;
            call("loginSucceed", bean);
        }

        @Override
        public void loginFailed(String msg) {
            call("loginFailed", msg);
        }

        @Override
        public void showCaptcha() {
            call("showCaptcha", null);
        }

        @Override
        public void showBehavior(String url) {
            call("showBehavior", url);
        }

        @Override
        public void loadCaptcha(byte[] bytes) {
            call("loadCaptcha", bytes);
        }

        @Override
        public void onPasswordWrong(String msg) {
            call("onPasswordWrong", msg);
        }

        @Override
        public void onAnnouncement(String msg) {
            call("onAnnouncement", msg);
        }

        @Override
        public void onAccountBlocked(String msg) {
            call("onAccountBlocked", msg);
        }

        @Override
        public void accountCancel(String userId, String msg, String token) {
            // The array order {userId, msg, token} is what tests index into.
            call("accountCancel", new String[]{userId, msg, token});
        }

        @Override
        public void undoCancelSucceed(String msg) {
            call("undoCancelSucceed", msg);
        }

        @Override
        public void undoCancelFailed(String msg) {
            call("undoCancelFailed", msg);
        }

        @Override
        public void setBindMessage(CheckBindResponse.CheckBindBean bean) {
            call("setBindMessage", bean);
        }

        @Override
        public void onAnnouncementSuccess(AnnouncementBean bean) {
            call("onAnnouncementSuccess", bean);
        }

        @Override
        public void onAnnouncementFail() {
            call("onAnnouncementFail", null);
        }

        @Override
        public void setBaseUserInfo(BaseUserInfoResponse.BaseUserInfoBean bean) {
            call("setBaseUserInfo", bean);
        }

        @Override
        public void bindSucceed(String userId, String account, String password) {
            // The array order {userId, account, password} is what tests index into.
            call("bindSucceed", new String[]{userId, account, password});
        }

        @Override
        public void bindFailed(String msg) {
            call("bindFailed", msg);
        }

        @Override
        public void sendCodeSuccess(String phone) {
            call("sendCodeSuccess", phone);
        }
    }
}
