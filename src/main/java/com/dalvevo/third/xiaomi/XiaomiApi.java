/*
 * Static facade over XiaomiBilling. Each request method calls connect first, so callers need no
 * separate setup step. Answers with code OK are parsed by Gson into arrays and turned into lists;
 * any other code becomes a fail call.
 */
package com.dalvevo.third.xiaomi;

import android.app.Activity;
import android.content.Context;

import com.brimemex.stubs.XiaomiBilling;
import com.dalvevo.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's billing service (XiaomiBilling): connects on first use (and again after
 * endConnection) and turns its answers into Sku and Pur lists; a failure's code is the service's
 * response code as text.
 */
public class XiaomiApi {
    public static void querySkuDetails(Context context, List<String> skuIds, final XiaomiCallback.SkuListener listener) {
        connect(context);
        XiaomiBilling.querySkuDetails(skuIds, (code, message, json) -> {
            if (code == XiaomiBilling.OK) {
                // On failure, a SKU query passes only the message, not the code, unlike the
                // purchase listeners.
                listener.result(list(GsonUtil.fromJson(json, Sku[].class)));
            } else {
                listener.fail(message);
            }
        });
    }

    public static void queryPurchases(Context context, XiaomiCallback.PurListener listener) {
        connect(context);
        // Shares the purchases listener with launchBilling, so a query answers exactly as a
        // purchase flow does.
        XiaomiBilling.queryPurchases(purchases(listener));
    }

    /**
     * type: "inapp" or "subs"; extraInfo comes back as the purchase's obfuscatedAccountId.
     */
    public static void launchBilling(Activity activity, String skuId, String type, String extraInfo,
                                     XiaomiCallback.PurListener listener) {
        connect(activity);
        XiaomiBilling.launchBilling(activity, skuId, type, extraInfo, purchases(listener));
    }

    public static void consume(Context context, Pur pur, final XiaomiCallback.ConsumeListener listener) {
        connect(context);
        // The listener always gets result and never a fail call; the caller tells success from the
        // code text.
        XiaomiBilling.consume(pur.getPurchaseToken(), (code, message, json) -> listener.result(String.valueOf(code)));
    }

    public static void endConnection() {
        XiaomiBilling.endConnection();
    }

    private static void connect(Context context) {
        if (!XiaomiBilling.isReady()) {
            XiaomiBilling.startConnection(context);
        }
    }

    /**
     * Builds the listener used by queryPurchases and launchBilling. On failure the code is passed
     * as text; for example, code 5 arrives as "5".
     */
    private static XiaomiBilling.Listener purchases(final XiaomiCallback.PurListener listener) {
        return (code, message, json) -> {
            if (code == XiaomiBilling.OK) {
                listener.result(list(GsonUtil.fromJson(json, Pur[].class)));
            } else {
                listener.fail(String.valueOf(code), message);
            }
        };
    }

    private static <T> List<T> list(T[] items) {
        // A null array from GsonUtil becomes an empty list rather than null. Copying out of
        // Arrays.asList gives a list that can grow or shrink.
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }
}
