/*
 * Wraps the Xiaomi billing SDK behind static calls that check availability, convert between the
 * SDK's Sku and Pur objects and the app's XiaomiSkuDetails and XiaomiPurchase beans, and pass
 * results to XiaomiContract callbacks. Every public call except init first goes through
 * isAvailable, which runs init lazily while the shared mXiaomiStatus is still NULL. After that,
 * the stored status decides every later call. Query and billing calls turn each SDK record into a
 * bean before handing back the list, while consume copies a bean back into a Pur before passing it
 * to the SDK.
 */
package com.dalvevo.third;

import android.app.Activity;
import android.content.Context;

import com.dalvevo.third.bean.XiaomiPurchase;
import com.dalvevo.third.bean.XiaomiSkuDetails;
import com.dalvevo.third.xiaomi.Pur;
import com.dalvevo.third.xiaomi.Sku;
import com.dalvevo.third.xiaomi.XiaomiApi;
import com.dalvevo.third.xiaomi.XiaomiCallback;
import com.dalvevo.third.xiaomi.XiaomiManager;
import com.dalvevo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class XiaomiProxy {
    
    private static final String TAG = XiaomiProxy.class.getSimpleName();
    
    private static final String SDK_INVALID_MSG = "Xiaomi SDK is not available";

    /**
     * Shared by every method. It is NULL until init has run against a non-null context, then OPEN
     * or CLOSE.
     */
    private static Status mXiaomiStatus = Status.NULL;
    
    /**
     * 初始化小米SDK
     */
    public static void init(Context context) {
        LogUtil.i(TAG, "init");
        // Returning here leaves the status NULL, so the next isAvailable call with a real context
        // will try init again.
        if (context == null) {
            LogUtil.w(TAG, "init: context is null");
            return;
        }
        try {
            // This is the first touch of the SDK class. If the SDK is missing at runtime, it
            // throws NoClassDefFoundError, which is caught below rather than crashing the app.
            LogUtil.d(TAG, "version: " + XiaomiManager.getVersion());
            boolean isAvailable = XiaomiManager.isAvailable(context);
            if (isAvailable) {
                mXiaomiStatus = Status.OPEN;
            } else {
                mXiaomiStatus = Status.CLOSE;
            }
        } catch (NoClassDefFoundError err) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; the
            // Exception clause would not see it.
            LogUtil.e(TAG, "init: NoClassDefFoundError " + err.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "init: Exception", e);
        } finally {
            // Whatever failed above, this moves the status off NULL. For example, if the SDK class
            // is missing, the status ends as CLOSE, so isAvailable will not call init again on
            // each later request.
            if (Status.NULL.equals(mXiaomiStatus)) {
                mXiaomiStatus = Status.CLOSE;
            }
        }
        LogUtil.d(TAG, "mXiaomiStatus: " + mXiaomiStatus);
    }
    
    /**
     * 获取指定商品ID的商品详情
     */
    public static void querySkuDetails(Context context, List<String> skuIds, final XiaomiContract.SkuCallback skuListener) {
        LogUtil.i(TAG, "querySkuDetails: Called!");
        // Availability is checked before the listener. A caller with a null listener and no SDK
        // only gets log lines.
        if (!isAvailable(context)) {
            LogUtil.w(TAG, "querySkuDetails: " + SDK_INVALID_MSG);
            if (skuListener != null) {
                skuListener.fail(SDK_INVALID_MSG);
            }
            return;
        }
        if (skuListener == null) {
            LogUtil.w(TAG, "querySkuDetails: skuListener is null");
            return;
        }
        
        // The anonymous listener captures skuListener, which is known to be non-null here, so its
        // callbacks need no null checks.
        XiaomiApi.querySkuDetails(context, skuIds, new XiaomiCallback.SkuListener() {
            
            @Override
            public void result(List<Sku> skuList) {
                List<XiaomiSkuDetails> list = new ArrayList<>();
                // A null or empty SDK list is still reported through result, as an empty list, not
                // through fail.
                if (skuList != null && !skuList.isEmpty()) {
                    for (Sku skuInfo : skuList) {
                        // Each Sku is copied field by field into a new bean, so callers never hold
                        // SDK types.
                        XiaomiSkuDetails skuDetails = new XiaomiSkuDetails();
                        skuDetails.setSku(skuInfo.getSku());
                        skuDetails.setDescription(skuInfo.getDescription());
                        skuDetails.setIconUrl(skuInfo.getIconUrl());
                        skuDetails.setPrice(skuInfo.getPrice());
                        skuDetails.setOriginalPrice(skuInfo.getOriginalPrice());
                        skuDetails.setOriginalPriceAmountMicros(skuInfo.getOriginalPriceAmountMicros());
                        skuDetails.setType(skuInfo.getType());
                        skuDetails.setTitle(skuInfo.getTitle());
                        skuDetails.setPriceCurrencyCode(skuInfo.getPriceCurrencyCode());
                        skuDetails.setPriceAmountMicros(skuInfo.getPriceAmountMicros());
                        skuDetails.setPriceRegion(skuInfo.getPriceRegion());
                        list.add(skuDetails);
                    }
                }
                skuListener.result(list);
            }

            @Override
            public void fail(String error) {
                LogUtil.i(TAG, "fail: " + error);
                // The SDK's error text is forwarded unchanged.
                skuListener.fail(error);
            }

        });
    }
    
    /**
     * 查询用户是否订阅了某个服务，或者当前用户是否购买了某件商品
     */
    public static void queryPurchases(Context context, final XiaomiContract.PurchaseCallback historyListener) {
        LogUtil.i(TAG, "queryPurchases: Called!");
        if (!isAvailable(context)) {
            LogUtil.w(TAG, "queryPurchases: " + SDK_INVALID_MSG);
            if (historyListener != null) {
                // Purchase callbacks take a code plus a message. Here and in launchBilling, the
                // unavailable case reports "e3" with the shared message.
                historyListener.fail("e3", SDK_INVALID_MSG);
            }
            return;
        }
        if (historyListener == null) {
            LogUtil.w(TAG, "queryPurchases: historyListener is null");
            return;
        }
        XiaomiApi.queryPurchases(context, new XiaomiCallback.PurListener() {
            
            @Override
            public void result(List<Pur> purList) {
                // A null or empty purchase list becomes an empty list passed to result.
                List<XiaomiPurchase> list = new ArrayList<>();
                if (purList != null && !purList.isEmpty()) {
                    for (Pur record : purList) {
                        // This Pur-to-bean copy matches the one in launchBilling, field for field,
                        // and consume copies it back the other way. A field added to one must be
                        // added to all three.
                        XiaomiPurchase xiaomiPurchase = new XiaomiPurchase();
                        xiaomiPurchase.setAcknowledged(record.isAcknowledged());
                        xiaomiPurchase.setObfuscatedProfileId(record.getObfuscatedProfileId());
                        xiaomiPurchase.setPurchaseState(record.getPurchaseState());
                        xiaomiPurchase.setPurchaseTime(record.getPurchaseTime());
                        xiaomiPurchase.setPurchaseToken(record.getPurchaseToken());
                        xiaomiPurchase.setOrderId(record.getOrderId());
                        xiaomiPurchase.setQuantity(record.getQuantity());
                        xiaomiPurchase.setSignature(record.getSignature());
                        xiaomiPurchase.setPackageName(record.getPackageName());
                        xiaomiPurchase.setSkus(record.getSkus());
                        xiaomiPurchase.setObfuscatedAccountId(record.getObfuscatedAccountId());
                        list.add(xiaomiPurchase);
                    }
                }
                historyListener.result(list);
            }

            @Override
            public void fail(String result, String error) {
                LogUtil.i(TAG, "fail: " + error);
                // The SDK's code and message are both passed straight through.
                historyListener.fail(result, error);
            }

        });
    }
    
    /**
     * 
     * @param activity
     * @param skuId 商品id
     * @param type 商品类型
     * @param extraInfo 透传信息
     * @param purListener 回调函数，
     */
    public static void launchBilling(Activity activity, String skuId, String type, String extraInfo,
            final XiaomiContract.PurchaseCallback purListener) {
        LogUtil.i(TAG, "launchBilling: Called!");
        // The Activity serves as the Context for the availability check.
        if (!isAvailable(activity)) {
            LogUtil.w(TAG, "launchBilling: " + SDK_INVALID_MSG);
            if (purListener != null) {
                purListener.fail("e3", SDK_INVALID_MSG);
            }
            return;
        }
        if (purListener == null) {
            LogUtil.w(TAG, "launchBilling: purListener is null");
            return;
        }
        
        // skuId, type and extraInfo go to the SDK unchanged, and the outcome comes back as a list
        // of purchases like queryPurchases returns.
        XiaomiApi.launchBilling(activity, skuId, type, extraInfo, new XiaomiCallback.PurListener() {
            
            @Override
            public void result(List<Pur> purList) {
                // A purchase result converts the same way as in queryPurchases: null or empty
                // becomes an empty list.
                List<XiaomiPurchase> list = new ArrayList<>();
                if (purList != null && !purList.isEmpty()) {
                    for (Pur record : purList) {
                        XiaomiPurchase xiaomiPurchase = new XiaomiPurchase();
                        xiaomiPurchase.setAcknowledged(record.isAcknowledged());
                        xiaomiPurchase.setObfuscatedProfileId(record.getObfuscatedProfileId());
                        xiaomiPurchase.setPurchaseState(record.getPurchaseState());
                        xiaomiPurchase.setPurchaseTime(record.getPurchaseTime());
                        xiaomiPurchase.setPurchaseToken(record.getPurchaseToken());
                        xiaomiPurchase.setOrderId(record.getOrderId());
                        xiaomiPurchase.setQuantity(record.getQuantity());
                        xiaomiPurchase.setSignature(record.getSignature());
                        xiaomiPurchase.setPackageName(record.getPackageName());
                        xiaomiPurchase.setSkus(record.getSkus());
                        xiaomiPurchase.setObfuscatedAccountId(record.getObfuscatedAccountId());
                        list.add(xiaomiPurchase);
                    }
                }
                purListener.result(list);
            }

            @Override
            public void fail(String result, String error) {
                LogUtil.i(TAG, "fail: " + error);
                purListener.fail(result, error);
            }
        
        });
    }

    /**
     * 消耗
     */
    public static void consume(Context context, XiaomiPurchase purchase, final XiaomiContract.ConsumeCallback listener) {
        LogUtil.i(TAG, "consume: Called!");
        // Unlike the other calls, consume gives no callback when the SDK is unavailable or the
        // purchase is null; it only logs.
        if (!isAvailable(context)) {
            LogUtil.w(TAG, "consume: " + SDK_INVALID_MSG);
            return;
        }
        if (purchase == null) {
            LogUtil.w(TAG, "consume: purchase is null");
            return;
        }
        // This rebuilds the SDK's Pur from the bean, reversing the mapping in queryPurchases and
        // launchBilling, so the SDK gets back the token, order id and other fields it issued.
        Pur record = new Pur();
        record.setAcknowledged(purchase.isAcknowledged());
        record.setObfuscatedProfileId(purchase.getObfuscatedProfileId());
        record.setPurchaseState(purchase.getPurchaseState());
        record.setPurchaseTime(purchase.getPurchaseTime());
        record.setPurchaseToken(purchase.getPurchaseToken());
        record.setOrderId(purchase.getOrderId());
        record.setQuantity(purchase.getQuantity());
        record.setSignature(purchase.getSignature());
        record.setPackageName(purchase.getPackageName());
        record.setSkus(purchase.getSkus());
        record.setObfuscatedAccountId(purchase.getObfuscatedAccountId());
        XiaomiApi.consume(context, record, new XiaomiCallback.ConsumeListener() {

            @Override
            public void result(String result) {
                // The consume listener is optional here, unlike the query and billing callbacks.
                // When it is null, the SDK result is dropped.
                if (listener != null) {
                    listener.result(result);
                }
            }
        
        });
    }
    
    /**
     * 断开连接
     */
    public static void endConnection(Context context) {
        LogUtil.i(TAG, "endConnection: Called!");
        // The connection is ended only when the SDK was found usable; otherwise the call is just
        // logged.
        if (!isAvailable(context)) {
            LogUtil.w(TAG, "endConnection: " + SDK_INVALID_MSG);
            return;
        }
        XiaomiApi.endConnection();
    }
    
    /**
     * SDK是否可用，未初始化时先初始化
     * 
     * @return true，如果SDK可用
     */
    public static boolean isAvailable(Context context) {
        LogUtil.i(TAG, "isAvailable: Called!");
        // A null context returns false before init could record anything, so the status is left as
        // it was.
        if (context == null) {
            LogUtil.w(TAG, "isAvailable: context is null");
            return false;
        }
        // This is the only place init is triggered lazily. Once the status is OPEN or CLOSE, this
        // never runs init again.
        if (Status.NULL.equals(mXiaomiStatus)) {
            init(context);
        }
        // Only OPEN yields true. A CLOSE status keeps returning false until init is called again
        // directly.
        return Status.OPEN.equals(mXiaomiStatus);
    }
    
}
