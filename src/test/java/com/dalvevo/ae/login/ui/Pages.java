package com.dalvevo.ae.login.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brimemex.projectt.Unity;
import com.brimemex.stubs.AccountServer;
import com.dalvevo.ae.login.entrance.AeUiEntrance;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.third.vk.VkActivity;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.ResourceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The host and the player's finger for the login pages: opens PageContainer as AeUiEntrance.login
 * does, finds what a page or dialog shows, taps and types, and keeps what reaches the LoginListener
 * ("success TYPE", "fail MSG", "cancel"); the app's settings a test gives (settings, withSettings).
 */
public final class Pages {
    public final List<String> results = new ArrayList<>();
    public final List<LoginResultBean> beans = new ArrayList<>();
    public PageContainer activity;
    /** The host's LoginListener: it keeps what reaches it in results. */
    public final LoginListener listener = new LoginListener() {
        @Override
        public void onSuccess(LoginResultBean bean) {
            beans.add(bean);
            results.add("success " + bean.getLoginType());
        }

        @Override
        public void onFail(String msg) {
            results.add("fail " + msg);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };
    public ActivityController<? extends PageContainer> controller;

    /** AeUiEntrance.login: the listener into SharedManager, then the intent it starts. */
    public PageContainer open() {
        return open(PageContainer.class);
    }

    /** As open(), page standing for PageContainer (a test's subclass: an app of another config). */
    public PageContainer open(Class<? extends PageContainer> page) {
        if (LoginConfig.getInstance().getLoginOrderBeans().isEmpty()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AeUiEntrance.init(host);
            Unity.await(() -> !LoginConfig.getInstance().getLoginOrderBeans().isEmpty()
                    && LoginConfig.getInstance().isDeleteAccountOpen());
        }
        SharedManager.getInstance().setLoginListener(listener);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.startActivity(new Intent(game, page));
        Intent started = shadowOf(game).getNextStartedActivity();
        // As on a new start of the app, nothing of an earlier test is kept in memory.
        SharedManager.getInstance().setMacBindInfo(null);
        SharedManager.getInstance().setUserAgreement(0);
        controller = Robolectric.buildActivity(page, started).setup();
        activity = controller.get();
        Unity.idle();
        return activity;
    }

    /** The page shown. */
    public View page() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /** The page shown, or the dialog over it. */
    public View top() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : page();
    }

    /** The dialog shown last and still showing (not the loading one), or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits until the page or dialog on top shows text (a text, hint or description; the last one). */
    public View waitFor(String text) {
        View[] found = new View[1];
        try {
            Unity.await(() -> (found[0] = find(top(), text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(top()));
        }
        return found[0];
    }

    /** Taps the view that shows text, as a finger would (the clickable view holding it). */
    public void tap(String text) {
        View view = waitFor(text);
        try {
            // The finger is slower than the pages' double-tap guard (1 s, real time).
            Field last = BaseFragment.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Unity.idle();
    }

    public void type(String hint, String value) {
        ((EditText) waitFor(hint)).setText(value);
    }

    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
    }

    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || view instanceof EditText && text.equals(String.valueOf(((TextView) view).getHint())))
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The player passes the behaviour captcha shown: its page's button hands the answer over. */
    public void passBehaviorCaptcha(AccountServer server) throws Exception {
        WebView web = find(waitFor("Cancel").getRootView(), WebView.class);
        new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute().close();
        answerBehaviorCaptcha(web, server.behaviorAnswer(DeviceUtil.getUUID(activity)));
        Unity.idle();
    }

    /** The behaviour captcha page's button: it hands answer to the app (EfunCaptcha.onSuccess). */
    public static void answerBehaviorCaptcha(WebView web, String answer) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("EfunCaptcha");
        Method onSuccess = bridge.getClass().getMethod("onSuccess", String.class);
        onSuccess.setAccessible(true);
        onSuccess.invoke(bridge, answer);
    }

    /** The player signs in in VK's activity the page started, which then ends. */
    public void finishVk() {
        Intent vk = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(VkActivity.class, vk).setup().pause().stop().destroy();
    }

    /** The address the WebView of the page shown loaded last. */
    public String loaded() {
        return shadowOf(find(page(), WebView.class)).getLastLoadedUrl();
    }

    /** The player answers the permission request the page made (the system's dialog). */
    public void grantPermissions() {
        answerPermissions(true);
    }

    /** The player grants or denies what the page asked. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] permissions = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", ask.requestCode,
                Activity.RESULT_OK, answer);
        Unity.idle();
    }

    /** The first view of type under view. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for what reached the LoginListener. */
    public String result() {
        Unity.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    /** A request to the account server from another device, as another player's. */
    public static JSONObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder().add("uuid", UUID.randomUUID().toString());
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        String url = ResourceUtil.getStringByName(RuntimeEnvironment.getApplication(), "account_server_url") + path;
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build())
                .execute().body().string());
    }

    /** A phone account ("86-number") that another player's guest device was upgraded to. */
    public static String phoneAccount(AccountServer server, String password) throws Exception {
        String phone = newPhone();
        post(LoginModel.PHONE_CODE, "phone", phone);
        post(LoginModel.BIND, "loginType", "mac", "thirdId", UUID.randomUUID().toString(), "password", password,
                "phone", phone, "phoneCode", server.smsCode(phone));
        return phone;
    }

    /** An account name no player has yet. */
    public static String newName() {
        return "pl" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A phone number ("86-number") no player has yet. */
    public static String newPhone() {
        return "86-139" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** The SDK's text of key. */
    public static String string(String key) {
        return AeHelper.getString(RuntimeEnvironment.getApplication(), key);
    }

    public static void assertShows(View root, String text) {
        assertNotNull(text, find(root, text));
    }

    /** Settings of the app (a string's name, its value) that withSettings answers. */
    static final Map<String, String> SETTINGS = new HashMap<>();

    /**
     * An app whose config says version; this device's own provider accounts, so that no other
     * test has bound them.
     */
    public static void settings(String version) {
        SETTINGS.clear();
        SETTINGS.put("e_config_login_version", version);
        for (String id : new String[]{"stub_facebook_user_id", "stub_google_user_id", "stub_hms_union_id"}) {
            SETTINGS.put(id, UUID.randomUUID().toString());
        }
    }

    /** base, with the strings SETTINGS names answered from it. */
    public static Resources withSettings(Resources base) {
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                String setting = SETTINGS.get(getResourceEntryName(id));
                return setting != null ? setting : super.getString(id);
            }
        };
    }

    /** The game's activity in an app of SETTINGS. */
    public static class Game extends Activity {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                resources = withSettings(super.getResources());
            }
            return resources;
        }
    }
}
