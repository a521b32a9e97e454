/*
 * Connects the app to the AppsFlyer SDK through its shared singleton. init registers a deep-link
 * listener, initializes with the app key from resources, attaches a device id and starts the SDK.
 * After that, the static methods log custom and purchase events, register a push token and read
 * the AppsFlyer UID. These methods work on the same AppsFlyerLib instance, so init is expected to
 * run before events are logged.
 */
package com.dalvevo.third.appsflyer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppsflyerApi {

    private final static String TAG = AppsflyerApi.class.getSimpleName();

    public static void init(Context context) {
        LogUtil.i(TAG, "init");
        // The deep-link subscription is made before start below, so it is already in place when
        // the started SDK reports a deep-link result.
        AppsFlyerLib.getInstance()
                .subscribeForDeepLink(new DeepLinkListener() {
                    @Override
                    public void onDeepLinking(DeepLinkResult deepLinkResult) {
                        DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                        // The FOUND and NOT_FOUND branches only log. Any other status is read as
                        // an error and its details are logged.
                        if(dlStatus == DeepLinkResult.Status.FOUND) {
                            LogUtil.d(TAG, "Deep link found");

                            DeepLink deepLinkObj = deepLinkResult.getDeepLink();

                            // Converting the deep link to text is wrapped in a try, so a missing
                            // deep-link object ends the callback with a log line instead of
                            // throwing out of the listener.
                            try {
                                LogUtil.d(TAG, "The DeepLink data is: " + deepLinkObj.toString());
                            } catch (Exception e) {
                                LogUtil.d(TAG, "DeepLink data came back null");
                                return;
                            }

                        } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                            LogUtil.d(TAG, "Deep link not found");
                            return;
                        } else {
                            DeepLinkResult.Error dlError = deepLinkResult.getError();
                            LogUtil.d(TAG, "There was an error getting Deep Link data: " + dlError.toString());
                        }
                    }
                });

        // The configured app key is passed to init as the dev key, with no conversion listener.
        String appKey = ResourceUtil.getStringByName(context, "e_config_appsflyer_app_key");
        AppsFlyerLib.getInstance().init(appKey, null, context);
        Map<String,Object>userData=new HashMap<>();
        // Puts the app's own device id under "eid" in the additional data. This is set before
        // start so it is in place when the SDK starts sending.
        userData.put("eid",DeviceUtil.getUUID(context));
        AppsFlyerLib.getInstance().setAdditionalData(userData);
        AppsFlyerLib.getInstance().start(context);
    }

    //事件
    public static void trackEvent(Context context, final String eventToken, Bundle bundle) {
        LogUtil.i(TAG, "trackEvent");
        if (context == null) {
            LogUtil.w(TAG, "trackEvent: context is null");
            return;
        }
        if (TextUtils.isEmpty(eventToken)) {
            LogUtil.w(TAG, "trackEvent: eventName is empty !");
            return;
        }
        Map<String, Object> eventValue = new HashMap<>();
        // Every Bundle entry is copied as-is into the event map. A null or empty bundle still
        // sends the event, with an empty map.
        if (bundle != null && bundle.size() > 0) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                eventValue.put(key, bundle.get(key));
            }
        }
        // The event name is eventToken itself. Success or failure is only logged, and the caller
        // gets no result.
        AppsFlyerLib.getInstance().logEvent(context, eventToken, eventValue,  new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("Event "+eventToken+" sent successfully");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtil.d("Event "+eventToken+" failed to be sent.Error code: "+ errorCode +"," +"Error description: "+errorDesc);
            }
        });
    }
    
    //收入事件
    public static void trackRevenueEvent(Context context, final String eventToken, double revenue, String currencyId) {
        LogUtil.i(TAG, "trackRevenueEvent");
        // Unlike trackEvent, this method has no context check. eventToken is used only in the log
        // lines, because the event is always sent as the standard purchase type.
        if (TextUtils.isEmpty(eventToken)) {
            LogUtil.w(TAG, "trackRevenueEvent: eventName is empty !");
            return;
        }
        if (TextUtils.isEmpty(currencyId)) {
            LogUtil.w(TAG, "trackRevenueEvent: currency is empty !");
            // A missing currency falls back to USD. For example, revenue 4.99 with a null currency
            // sends currency "USD" and revenue 4.99.
            currencyId = "USD";
        }
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.CURRENCY, currencyId);
        eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("Event "+eventToken+" sent successfully");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtil.d("Event "+eventToken+" failed to be sent.Error code: "+ errorCode +"," +"Error description: "+errorDesc);
            }
        });
    }

    //推送
    public static void setPushToken(Context context, String pushToken) {
        LogUtil.i(TAG, "setPushToken");
        if (context == null) {
            LogUtil.w(TAG, "setPushToken: context is null !");
            return;
        }
        if (TextUtils.isEmpty(pushToken)) {
            LogUtil.w(TAG, "setPushToken: token is empty !");
            return;
        }
        // Hands the token to the SDK's uninstall-token update. A null context or an empty token is
        // logged and skipped.
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, pushToken);
    }

    /**
     * Asks the shared SDK instance for its id for this context, with no null check before the
     * call.
     */
    public static String getAppsflyerId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

}
