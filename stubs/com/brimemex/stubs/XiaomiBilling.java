// Stand-in for the Xiaomi store's billing service (its SDK is served nowhere here): one class, with
// just what XiaomiApi calls: connect, query products, query owned purchases, buy, consume, end the
// connection. The products are the setting xiaomi_billing_products (string-array, one
// "sku|type|title|description|price in micros|currency" an item), as the store's console keeps them.
// Each answer comes on the main thread as (code, message, json): OK with a JSON array of products or
// purchases, else one of the codes below. It answers unpaid: a purchase ends USER_CANCELED, the
// player having paid nothing. Only a test may set paid; then a purchase goes through and stays owned
// (not for sale again) until it is consumed. Calls on a closed connection answer
// SERVICE_DISCONNECTED.
package com.brimemex.stubs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class XiaomiBilling {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = 2;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    /** Whether the player pays at the store: false (unpaid) unless a test sets it. */
    public static volatile boolean paid;

    public interface Listener {
        void onResult(int code, String message, String json);
    }

    private static class Product {
        String sku;
        String type;
        String title;
        String description;
        String price;
        String originalPrice;
        long priceAmountMicros;
        long originalPriceAmountMicros;
        String priceCurrencyCode;
    }

    private static class Purchase {
        String orderId;
        String purchaseToken;
        String packageName;
        List<String> skus;
        String obfuscatedAccountId;
        long purchaseTime;
        int purchaseState = 1;
        int quantity = 1;
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Product> products = new LinkedHashMap<>();
    /** Owned purchases by token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean connected;

    private XiaomiBilling() {
    }

    public static synchronized void startConnection(Context context) {
        products.clear();
        int id = context.getResources().getIdentifier("xiaomi_billing_products", "array", context.getPackageName());
        for (String item : id == 0 ? new String[0] : context.getResources().getStringArray(id)) {
            String[] f = item.split("\\|");
            Product p = new Product();
            p.sku = f[0];
            p.type = f[1];
            p.title = f[2];
            p.description = f[3];
            p.priceAmountMicros = p.originalPriceAmountMicros = Long.parseLong(f[4]);
            p.priceCurrencyCode = f[5];
            p.price = p.originalPrice = String.format(Locale.US, "%s %.2f", f[5], p.priceAmountMicros / 1e6);
            products.put(p.sku, p);
        }
        connected = true;
    }

    public static synchronized boolean isReady() {
        return connected;
    }

    public static synchronized void endConnection() {
        connected = false;
    }

    /** The products of those ids that are for sale; unknown ids are left out. */
    public static synchronized void querySkuDetails(List<String> skus, Listener listener) {
        if (closed(listener)) {
            return;
        }
        List<Product> found = new ArrayList<>();
        for (String sku : skus == null ? Collections.<String>emptyList() : skus) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        answer(listener, OK, "", found);
    }

    /** The purchases paid and not consumed yet. */
    public static synchronized void queryPurchases(Listener listener) {
        if (closed(listener)) {
            return;
        }
        answer(listener, OK, "", new ArrayList<>(owned.values()));
    }

    /** Buys sku (of type "inapp" or "subs"); accountId comes back in the purchase. */
    public static synchronized void launchBilling(Activity activity, String sku, String type, String accountId,
                                                  Listener listener) {
        Product p = products.get(sku);
        if (closed(listener)) {
            return;
        } else if (p == null || !p.type.equals(type)) {
            answer(listener, ITEM_UNAVAILABLE, "The item is not for sale: " + sku, null);
            return;
        }
        for (Purchase o : owned.values()) {
            if (o.skus.contains(sku)) {
                answer(listener, ITEM_ALREADY_OWNED, "The item is owned already: " + sku, null);
                return;
            }
        }
        if (!paid) {
            answer(listener, USER_CANCELED, "The payment was canceled", null);
            return;
        }
        Purchase purchase = new Purchase();
        purchase.orderId = "XM" + (RANDOM.nextLong() >>> 1);
        purchase.purchaseToken = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        purchase.packageName = activity.getPackageName();
        purchase.skus = Collections.singletonList(sku);
        purchase.obfuscatedAccountId = accountId;
        purchase.purchaseTime = System.currentTimeMillis();
        owned.put(purchase.purchaseToken, purchase);
        answer(listener, OK, "", Collections.singletonList(purchase));
    }

    public static synchronized void consume(String purchaseToken, Listener listener) {
        if (closed(listener)) {
            return;
        }
        boolean was = owned.remove(purchaseToken) != null;
        answer(listener, was ? OK : ITEM_NOT_OWNED, was ? "" : "No such purchase is owned", null);
    }

    private static boolean closed(Listener listener) {
        if (!connected) {
            answer(listener, SERVICE_DISCONNECTED, "The billing service is not connected", null);
        }
        return !connected;
    }

    private static void answer(Listener listener, int code, String message, Object result) {
        String json = result == null ? null : GSON.toJson(result);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, message, json));
    }
}
