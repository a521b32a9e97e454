/*
 * Builds the three pay requests as name/value form fields and hands them to LoginModel.post. That
 * method adds appKey, gameCode, platform, language and uuid, and reports through ModelCallback.
 * verify takes the orderId that a channel menus answer opened for the product, together with the
 * store's purchase token.
 */
package com.dalvevo.core.model;

import android.content.Context;

import java.util.Map;

/**
 * Pay requests to the account server, sent as LoginModel's are (the common fields besides).
 */
public class PayModel {
    /** Opens an order for the product: data {orderId, channels}. */
    public static final String CHANNEL_MENUS = "pay/channelMenus";
    /**
     * The answer's data is a list of gift packs, as GiftRecommendResult reads it.
     */
    public static final String GIFT_RECOMMEND = "pay/giftRecommend";
    /** Checks a store purchase against its order and marks the order paid. */
    public static final String VERIFY = "pay/verify";

    public static void getChannelMenus(Context context, int tag, String actionId, String productId, String currencyId,
                                       String currencyNum, String callbackInfo, String callbackUrl, String serverCode,
                                       String serverName, String extension, Map<String, String> extras,
                                       ModelCallback callback) {
        // Fields go in pairs, name then value. Extras are put after them, so an extras key equal
        // to a field name replaces that field's value.
        LoginModel.post(context, tag, CHANNEL_MENUS, extras, callback, "actionId", actionId, "productId", productId,
                "currencyId", currencyId, "currencyNum", currencyNum, "callbackInfo", callbackInfo,
                "callbackUrl", callbackUrl, "serverCode", serverCode, "serverName", serverName,
                "extension", extension);
    }

    public static void getGiftRecommend(Context context, int tag, String actionId, String productId, String currencyId,
                                        String number, String callbackInfo, String serverCode, String language,
                                        Map<String, String> extras, ModelCallback callback) {
        // language is also one of the common fields that post puts first. This later value
        // replaces it, so the caller's language is the one sent.
        LoginModel.post(context, tag, GIFT_RECOMMEND, extras, callback, "actionId", actionId, "productId", productId,
                "currencyId", currencyId, "number", number, "callbackInfo", callbackInfo, "serverCode", serverCode,
                "language", language);
    }

    public static void verify(Context context, int tag, String orderId, String productId, String channel,
                              String purchaseToken, ModelCallback callback) {
        // There are no extras here. Only the order, product, channel and purchase token go besides
        // the common fields.
        LoginModel.post(context, tag, VERIFY, null, callback, "orderId", orderId, "productId", productId,
                "channel", channel, "purchaseToken", purchaseToken);
    }
}
