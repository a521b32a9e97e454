/*
 * Fetches payment channel menus and gift recommendations through PayModel and hands typed results
 * to a caller-supplied callback. Each static method sends a fixed request code and an empty
 * extra-parameter map. Its anonymous ModelCallback then checks that the reply carries that same
 * request code. On result code 1000 it parses the JSON data with GsonUtil into the matching result
 * bean and calls onSuccess. Any other result code passes the raw data to onFailed. Replies with a
 * different request code are dropped, so the caller's callback is not invoked for them.
 */
package com.dalvevo.common.pay;

import android.content.Context;

import com.dalvevo.common.pay.bean.ChannelMenusResult;
import com.dalvevo.common.pay.bean.GiftRecommendResult;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.core.model.PayModel;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.util.LogUtil;

import java.util.HashMap;

public class PurchaseHelper {
    private static final String TAG = "PurchaseHelper";

    /**
     * Game interface to pull up payment channel
     */
    public interface Callback {
        /**
         * Receives the raw reply string for every result code other than 1000, unparsed.
         */
        void onFailed(String data);

        void onSuccess(ChannelMenusResult result);
    }

    /**
     * Pull up payment channel interface
     */
    public static void getChannelMenus(Context context, String action_id, String productId, String currencyId, String currencyNum, String callbackInfo, String callbackUrl, String serverCode, String serverName, String extension, Callback callback) {
        // The request code 224 passed here must match the check in onModelResult, or every reply
        // is dropped without either callback firing.
        PayModel.getChannelMenus(context, 224, action_id, productId, currencyId, currencyNum, callbackInfo, callbackUrl, serverCode, serverName, extension, new HashMap<String, String>(), new ModelCallback() {
            @Override
            public void onModelResult(int requestCode, int resultCode, String data) {
                if (requestCode == 224) {
                    switch (resultCode) {
                        case 1000:
                            ChannelMenusResult result = GsonUtil.fromJson(data, ChannelMenusResult.class);
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(data);
                            break;
                    }
                }
            }
        });
    }

    public interface GiftRecommendCallback {
        void onFailed(String data);

        void onSuccess(GiftRecommendResult result);
    }

    /**
     * Gift Recommendations Interface
     */
    public static void getGiftRecommend(Context context, String action_id, String productId, String currencyId, String number, String callbackInfo, String serverCode, String language, GiftRecommendCallback callback) {
        // Follows the same flow as getChannelMenus but with request code 237. The reply is logged
        // before the request-code check, so replies carrying other codes still show up in the log.
        PayModel.getGiftRecommend(context, 237, action_id, productId, currencyId, number, callbackInfo, serverCode, language, new HashMap<String, String>(), new ModelCallback() {
            @Override
            public void onModelResult(int requestCode, int resultCode, String data) {
                LogUtil.d(TAG, "getGiftRecommend data:" + data);
                if (requestCode == 237) {
                    switch (resultCode) {
                        case 1000:
                            GiftRecommendResult result = GsonUtil.fromJson(data, GiftRecommendResult.class);
                            callback.onSuccess(result);
                            break;
                        default:
                            callback.onFailed(data);
                            break;
                    }
                }
            }
        });
    }
}
