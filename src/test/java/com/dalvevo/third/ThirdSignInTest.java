/*
 * Drives the third-party sign-in proxies from a Robolectric activity and checks several things:
 * each provider's user, the failure path with the config flags off, binding each provider to a
 * fresh guest account, VK picture sharing, and the analytics log. Provider and bind callbacks
 * write into the shared users map and failures list, and the tests poll or assert on those. VK
 * goes through a second activity: the proxy or VkApi starts an intent on the caller, and
 * launchVkActivity builds VkActivity from that intent. So launchVkActivity must come after the
 * call that started VK, and its controller is kept so tearDown can destroy it.
 */
package com.dalvevo.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.ui.presenter.AeMacBindThirdPresenter;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.third.bean.FacebookUser;
import com.dalvevo.third.bean.GoogleUser;
import com.dalvevo.third.bean.HmsUser;
import com.dalvevo.third.bean.HonorUser;
import com.dalvevo.third.bean.TwitterUser;
import com.dalvevo.third.bean.VkUser;
import com.dalvevo.third.vk.VkActivity;
import com.dalvevo.third.vk.VkApi;
import com.dalvevo.third.vk.VkCallback;
import com.dalvevo.util.ResourceUtil;
import com.dalvevo.util.SPUtil;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.vk.api.sdk.VK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Third-party sign-in through the proxies and the providers' SDK stand-ins, VK through VkActivity,
 * binding to a guest on the account server, and analytics events.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSignInTest {
    private Activity activity;
    /**
     * Successes keyed by "fb", "google", "hms", "honor", "twitter", "vk" or the bind's login type.
     * Sign-ins store user beans, while bindCallback stores the bound third id as a String, so each
     * test casts to what it put in.
     */
    private final Map<String, Object> users = new LinkedHashMap<>();
    /**
     * Message of every onFail, onFailure or bindFailed call; the tests assert on its size, e.g. 6
     * sign-ins plus 5 binds gives 11.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * Controllers of the VkActivity instances built so far; tearDown walks them, and
     * shareThroughTheVkApp empties the list after destroying them itself.
     */
    private final List<ActivityController<VkActivity>> vkActivities = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the screen is resumed before any proxy starts
        // an activity on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's part: it destroys a finished activity (so VkActivity leaves the EventBus). */
    @After
    public void tearDown() {
        for (ActivityController<VkActivity> vk : vkActivities) {
            // shareThroughTheVkApp calls this method directly and then clears the list, so no
            // controller is destroyed twice.
            vk.pause().stop().destroy();
        }
    }

    @Test
    public void eachProviderSignsInWithTheDevicesAccountAndSignsOut() {
        // All six sign-ins start on one screen; the next activity started on it must be
        // VkActivity, which launchVkActivity asserts before building it.
        signInWithEveryProvider(activity);
        launchVkActivity(activity);
        // Only successes count here: a provider that reports a failure adds to failures and never
        // to users, so this condition would not become true.
        Unity.await(() -> users.size() == 6);
        FacebookUser fb = (FacebookUser) users.get("fb");
        assertEquals(setting("stub_facebook_user_id"), fb.getId());
        assertEquals(setting("stub_facebook_user_name"), fb.getName());
        assertEquals(setting("stub_facebook_business_token"), fb.getBusinessToken());
        // Expects the business ids field to hold just the user's own id.
        assertEquals(fb.getId(), fb.getBusinessIds());
        // The bean's token must be the one the Facebook SDK holds as current after login.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), fb.getToken());
        assertEquals(setting("stub_google_user_id"), ((GoogleUser) users.get("google")).getId());
        HmsUser hms = (HmsUser) users.get("hms");
        assertEquals(setting("stub_hms_union_id"), hms.getUnionId());
        assertEquals(setting("stub_hms_player_id"), hms.getPlayerId());
        HonorUser honor = (HonorUser) users.get("honor");
        assertEquals(setting("stub_honor_open_id"), honor.getOpenId());
        // The Honor id token is only checked to be non-empty, not compared with a setting.
        assertFalse(honor.getIdToken().isEmpty());
        assertEquals(setting("stub_twitter_email"), ((TwitterUser) users.get("twitter")).getEmail());
        VkUser vk = (VkUser) users.get("vk");
        assertEquals(setting("stub_vk_user_id"), vk.getUserId());
        assertEquals(setting("stub_vk_email"), vk.getEmail());
        assertEquals(setting("stub_vk_last_name"), vk.getLastName());
        // Both SDKs must still be signed in after the callbacks; the logout checks below depend on
        // that.
        assertTrue(VK.isLoggedIn() && GoogleSignIn.getLastSignedInAccount(activity) != null);
        // VkActivity finishes itself once it has delivered the VK result.
        assertTrue(vkActivities.get(0).get().isFinishing());

        // Each logout must clear its SDK's state: no current access token, no last Google account,
        // VK logged out.
        FacebookProxy.logout(activity);
        GoogleProxy.logout(activity);
        VkProxy.logout(activity);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(VK.isLoggedIn());
    }

    @Test
    public void withTheFlagsOffEachProxyFailsAtOnce() {
        // FlagsOffActivity reads every boolean ending in _available as false and
        // default_web_client_id as empty, so no proxy reports itself available.
        Activity off = Robolectric.buildActivity(FlagsOffActivity.class).setup().get();
        assertFalse(FacebookProxy.isAvailable(off) || GoogleProxy.isAvailable(off) || VkProxy.isAvailable(off));
        // No await follows: with the flags off, each of the six logins must reach its failure
        // callback before returning.
        signInWithEveryProvider(off);
        assertEquals(6, failures.size());
        // Nothing was started on the screen, so no VkActivity or provider screen is left waiting.
        assertNull(shadowOf(off).getNextStartedActivity());
        // The bind screen's failure path.
        for (String platform : new String[]{"google", "fb", "twitter", "vk", "hms"}) {
            // Five bind attempts, each expected to end in bindFailed, which brings failures from 6
            // to 11.
            AeMacBindThirdPresenter.bindThirdPlat(off, platform, bindCallback());
        }
        assertEquals(11, failures.size());
        assertTrue(users.isEmpty());
        FirebaseProxy.logEvent(off, "third_auth_fb", null);
        // With the flags off, logEvent writes nothing under the FA log tag;
        // firebaseLogEventReachesAnalytics checks the opposite case.
        assertTrue(ShadowLog.getLogsForTag("FA").isEmpty());
    }

    @Test
    public void bindThirdPlatBindsEachProviderToTheGuest() throws Exception {
        StartServers.account();
        List<String> answers = new ArrayList<>();
        // Logs in a guest with login type mac and a random device id, so each run creates a new
        // guest account; the callback's data is the JSON answer holding userId and sessionToken.
        LoginModel.thirdLogin(activity, 0, "mac", UUID.randomUUID().toString(), "", "", "", null,
                (tag, code, data) -> answers.add(data));
        Unity.await(() -> answers.size() == 1);
        JSONObject guest = new JSONObject(answers.get(0));
        // What AeEntrance.loginAuth keeps after a guest login.
        SPUtil.putString(activity, "Efun.db", "efun_mac_userid", guest.getString("userId"));
        SPUtil.putString(activity, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN", guest.getString("sessionToken"));
        String[] platforms = {"google", "fb", "twitter", "vk", "hms"};
        for (String platform : platforms) {
            // Every bind reports through bindCallback, which stores the bound third id under its
            // login type.
            AeMacBindThirdPresenter.bindThirdPlat(activity, platform, bindCallback());
        }
        // The vk bind starts VkActivity just as the sign-in does, so it has to be launched before
        // the fifth callback can arrive.
        launchVkActivity(activity);
        // Successes and failures are counted together, so a failing bind also ends the wait and
        // the next assertion prints its message.
        Unity.await(() -> users.size() + failures.size() == 5);
        assertEquals(List.of(), failures);
        assertEquals(setting("stub_google_user_id"), users.get("google"));
        assertEquals(setting("stub_facebook_user_id"), users.get("fb"));
        assertEquals(setting("stub_twitter_user_id"), users.get("twitter"));
        assertEquals(setting("stub_vk_user_id"), users.get("vk"));
        assertEquals(setting("stub_hms_union_id"), users.get("hms"));
        // After binding, DataManager holds the VK id the bind stored for this device.
        assertEquals(setting("stub_vk_user_id"), DataManager.getThirdId(activity, "vk"));
    }

    @Test
    public void vkSharesALocalPictureAndADownloadedOne() throws Exception {
        PackageInfo vkApp = new PackageInfo();
        vkApp.packageName = "com.vkontakte.android";
        // Installs a package named com.vkontakte.android in the shadow package manager, so the
        // share intent can be addressed to it, as shareThroughTheVkApp asserts.
        shadowOf(activity.getPackageManager()).installPackage(vkApp);
        List<String> shared = new ArrayList<>();
        // Records "shared" for each success and the message for each failure, so the final
        // assertion shows which share failed and why.
        VkCallback.ShareCallback callback = new VkCallback.ShareCallback() {
            @Override
            public void onSuccess(String msg) {
                shared.add("shared");
            }

            @Override
            public void onFail(String msg) {
                shared.add(msg);
            }
        };
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The in-memory bitmap needs no download, so VkActivity is already started when
        // shareThroughTheVkApp looks for it.
        VkApi.shareLocalPicture(activity, picture, "text", "title", "https://example.com", callback);
        shareThroughTheVkApp();

        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/efun_ui5_refresh_efun.png"));
        // Serves a PNG from the app's drawables on the activity server at files/vk_share.png, the
        // URL built on the next line.
        StartServers.activity().files().put("vk_share.png", png);
        String url = setting("activity_server_url") + "files/vk_share.png";
        VkApi.shareLink(activity, url, "text", "title", "https://example.com", callback);
        // shareLink downloads the picture before starting VkActivity, hence the wait; peek leaves
        // the intent queued for launchVkActivity to take.
        Unity.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shareThroughTheVkApp();
        assertEquals(List.of("shared", "shared"), shared);
    }

    @Test
    public void firebaseLogEventReachesAnalytics() {
        Bundle params = new Bundle();
        params.putString("platform", "vk");
        FirebaseProxy.logEvent(activity, "third_login_succ_vk", params);
        String logged = ShadowLog.getLogsForTag("FA").get(0).msg;
        assertTrue(logged, logged.contains("name=third_login_succ_vk") && logged.contains("platform=vk"));
    }

    /** Plays the host: launches VkActivity, then the VK app that takes its picture and answers. */
    private void shareThroughTheVkApp() throws Exception {
        Activity vk = launchVkActivity(activity);
        // VkActivity must start an ACTION_SEND for the VK app's package, carrying the picture as
        // EXTRA_STREAM.
        Intent send = shadowOf(vk).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.vkontakte.android", send.getComponent().getPackageName());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared through a content Uri of the app's file provider; reading it back
        // checks that the file has bytes.
        assertEquals("com.brimemex.projectt.vk.fileprovider", picture.getAuthority());
        try (InputStream in = vk.getContentResolver().openInputStream(picture)) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // Answers as the VK app with RESULT_OK; VkActivity must then finish and report success to
        // the share callback.
        shadowOf(vk).receiveResult(send, Activity.RESULT_OK, null);
        assertTrue(vk.isFinishing());
        // Destroys this VkActivity now and empties the list, so the next share starts clean and
        // @After does not destroy it again.
        tearDown();
        vkActivities.clear();
    }

    /**
     * Starts every proxy's login on screen. Each success goes into users under its provider key
     * and each failure message into failures; the HMS and Honor callbacks name their failure
     * method onFailure, the others onFail.
     */
    private void signInWithEveryProvider(Activity screen) {
        FacebookProxy.login(screen, new FacebookContract.LoginCallback() {
            @Override
            public void onSuccess(FacebookUser user) {
                users.put("fb", user);
            }

            @Override
            public void onFail(String msg) {
                failures.add(msg);
            }
        });
        GoogleProxy.login(screen, new GoogleContract.LoginCallback() {
            @Override
            public void onSuccess(GoogleUser user) {
                users.put("google", user);
            }

            @Override
            public void onFail(String msg) {
                failures.add(msg);
            }
        });
        HmsProxy.login(screen, new HmsContract.LoginCallback() {
            @Override
            public void onSuccess(HmsUser user) {
                users.put("hms", user);
            }

            @Override
            public void onFailure(String msg) {
                failures.add(msg);
            }
        });
        HonorProxy.login(screen, new HonorContract.LoginCallback() {
            @Override
            public void onSuccess(HonorUser user) {
                users.put("honor", user);
            }

            @Override
            public void onFailure(String msg) {
                failures.add(msg);
            }
        });
        TwitterProxy.login(screen, new TwitterContract.LoginCallback() {
            @Override
            public void onSuccess(TwitterUser user) {
                users.put("twitter", user);
            }

            @Override
            public void onFail(String msg) {
                failures.add(msg);
            }
        });
        VkProxy.login(screen, new VkContract.LoginCallback() {
            @Override
            public void onSuccess(VkUser user) {
                users.put("vk", user);
            }

            @Override
            public void onFail(String msg) {
                failures.add(msg);
            }
        });
    }

    /**
     * Bind results go into the same users and failures fields, with the third id as a String under
     * the login type, e.g. users.get("vk") is the VK user id.
     */
    private AeMacBindThirdPresenter.Callback bindCallback() {
        return new AeMacBindThirdPresenter.Callback() {
            @Override
            public void bindSuccess(String loginType, String thirdId) {
                users.put(loginType, thirdId);
            }

            @Override
            public void bindFailed(String msg) {
                failures.add(msg);
            }
        };
    }

    /** Launches VkActivity as Android would, with the intent the caller started. */
    private Activity launchVkActivity(Activity caller) {
        // getNextStartedActivity removes the intent from the caller's queue, so each call consumes
        // one start; the caller must already have started VkActivity, or the assertion fails.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(VkActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives VkActivity the extras the caller put in, and
        // setup runs its create, start and resume.
        vkActivities.add(Robolectric.buildActivity(VkActivity.class, started).setup());
        return vkActivities.get(vkActivities.size() - 1).get();
    }

    private String setting(String name) {
        // Reads a string resource by its name, e.g. setting("stub_vk_user_id") gives the VK user
        // id the tests expect.
        return ResourceUtil.getStringByName(activity, name);
    }

    /** A screen of an app built without the sign-in providers: its config flags are off. */
    public static class FlagsOffActivity extends Activity {
        /**
         * Built once and cached, so every getResources call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Booleans named with the _available suffix read false without consulting
                        // the base resources; every other boolean reads as the base has it.
                        return !getResourceEntryName(id).endsWith("_available") && super.getBoolean(id);
                    }

                    @Override
                    public String getString(int id) {
                        // Only default_web_client_id is emptied; every other string reads through
                        // unchanged.
                        return getResourceEntryName(id).equals("default_web_client_id") ? "" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }
}
