/*
 * Manages a single floating customer-service button over the current activity's content and opens
 * the platform web pages. startPlatform replaces any earlier button, pauseAndStop and resume only
 * toggle its visibility, and destory removes it. All three do nothing when there is no button.
 * open builds the page URL from the entity's fields through Gson and hands it to a Custom Tab.
 */
package com.dalvevo.ae.pf.entrance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

/**
 * The platform: from startPlatform to destory (when e_config_platform_available is set), a floating
 * button over the game opens the customer-service page for the player; it hides while the game is
 * paused. The pages are the web pages (efunPlatformWebPreferredUrl) cs.html and video.html with the
 * entity's fields as the query, opened in a Custom Tab or else the browser.
 */
public class PlatformManager {
    private static final String TAG = "PlatformManager";
    private static final PlatformManager INSTANCE = new PlatformManager();
    private Button floatButton;

    public static PlatformManager getInstance() {
        return INSTANCE;
    }

    public void startPlatform(final Activity activity, final AePlatformEntity platformEntity) {
        if (!ResourceUtil.getBoolByName(activity, "e_config_platform_available")) {
            return;
        }
        // Removing the old button first keeps only one button on screen when startPlatform runs
        // again.
        destory(activity);
        floatButton = new Button(activity);
        floatButton.setText(AeHelper.getString(activity, "pf_customer_service"));
        // The listener keeps the entity object, not a copy of its values, so setters called later
        // still reach the page at click time.
        floatButton.setOnClickListener(v -> openCsFunction(activity, platformEntity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void pauseAndStop(Activity activity) {
        if (floatButton != null) {
            floatButton.setVisibility(View.GONE);
        }
    }

    public void resume(Activity activity) {
        if (floatButton != null) {
            floatButton.setVisibility(View.VISIBLE);
        }
    }

    public void destory(Activity activity) {
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        floatButton = null;
    }

    public void openCsFunction(Activity activity, AePlatformEntity platformEntity) {
        open(activity, "cs.html", platformEntity);
    }

    public void openVideoFunction(Activity activity, AePlatformEntity platformEntity) {
        open(activity, "video.html", platformEntity);
    }

    private static void open(Activity activity, String page, AePlatformEntity platformEntity) {
        Uri.Builder url = Uri.parse(DomainHelper.getDomain(activity, "efunPlatformWebPreferredUrl") + page).buildUpon();
        // Gson leaves null fields out by default, so only the fields that were set become query
        // parameters, e.g. uid "42" alone gives …cs.html?uid=42. appendQueryParameter encodes each
        // value.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(platformEntity).getAsJsonObject().entrySet()) {
            url.appendQueryParameter(field.getKey(), field.getValue().getAsString());
        }
        LogUtil.i(TAG, "open: " + url);
        try {
            // Without a Custom Tabs provider, the intent still opens in a browser. With no handler
            // at all, the error is only logged and nothing opens.
            new CustomTabsIntent.Builder().build().launchUrl(activity, url.build());
        } catch (ActivityNotFoundException e) {
            LogUtil.w(TAG, "open: no browser for " + url);
        }
    }
}
