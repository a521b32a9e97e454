/*
 * Runs one purchase as a chain of asynchronous callbacks. pay asks the account server for pay
 * channels and an order id, billing launches the Xiaomi store purchase with that order id, and
 * verify has the server check the purchase token before the purchase is consumed. Each step starts
 * the next only from its own callback. Every failure shown here ends the chain with one onFail on
 * the caller's PayCallBack. init only passes the activity to XiaomiProxy.init.
 */
package com.dalvevo.ae.pay;

import android.app.Activity;

import com.dalvevo.common.login.bean.BaseResponse;
import com.dalvevo.common.pay.PurchaseHelper;
import com.dalvevo.common.pay.bean.ChannelMenusResult;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.common.pay.contract.PayCallBack;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.core.model.PayModel;
import com.dalvevo.third.XiaomiContract;
import com.dalvevo.third.XiaomiProxy;
import com.dalvevo.third.bean.XiaomiPurchase;
import com.dalvevo.third.xiaomi.Pur;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.util.LogUtil;

import java.util.List;

/**
 * Pay: the account server opens an order for the product and names its pay channels; the store's
 * billing (Xiaomi) takes the payment with the order id as extra info; the server checks the
 * purchase against the order, then the purchase is consumed and the order id reaches the callback.
 */
public class PayManager {
    private static final String TAG = "PayManager";
    private static final String CHANNEL_XIAOMI = "xiaomi";

    public static void init(Activity activity) {
        XiaomiProxy.init(activity);
    }

    public static void pay(final Activity activity, final PayEntity entity, final PayCallBack callBack) {
        LogUtil.i(TAG, "pay: " + entity.getProductId());
        PurchaseHelper.getChannelMenus(activity, entity.getActionId(), entity.getProductId(), entity.getCurrencyId(),
                entity.getCurrencyNum(), entity.getCallbackInfo(), entity.getCallbackUrl(), entity.getServerCode(),
                entity.getServerName(), entity.getExtension(), new PurchaseHelper.Callback() {
                    @Override
                    public void onFailed(String data) {
                        callBack.onFail(data);
                    }

                    @Override
                    public void onSuccess(ChannelMenusResult result) {
                        // A null result, or any code other than CODE_OK, fails with the server's
                        // message, or with a fixed text when there is no result.
                        if (result == null || !LoginModel.CODE_OK.equals(result.getCode())) {
                            callBack.onFail(result == null ? "Bad answer of the server" : result.getMessage());
                        } else if (!result.getData().getChannels().contains(CHANNEL_XIAOMI)
                                || !XiaomiProxy.isAvailable(activity)) {
                            // This is reached when the server does not list xiaomi or the proxy
                            // reports the store unavailable on this device, so the payment stops
                            // before the store opens.
                            callBack.onFail("No pay channel is available");
                        } else {
                            billing(activity, entity, result.getData().getOrderId(), callBack);
                        }
                    }
                });
    }

    private static void billing(final Activity activity, final PayEntity entity, final String orderId,
                                final PayCallBack callBack) {
        // The order id travels with the store purchase, so the result can be matched back to this
        // order.
        XiaomiProxy.launchBilling(activity, entity.getProductId(), "inapp", orderId, new XiaomiContract.PurchaseCallback() {
            @Override
            public void result(List<XiaomiPurchase> list) {
                for (XiaomiPurchase purchase : list) {
                    // Only a completed purchase carrying this order id counts. The first match is
                    // verified and the others are ignored, and a list with no match fails.
                    if (purchase.getPurchaseState() == Pur.PURCHASED && orderId.equals(purchase.getObfuscatedAccountId())) {
                        verify(activity, entity, orderId, purchase, callBack);
                        return;
                    }
                }
                callBack.onFail("The store answered no purchase of the order");
            }

            @Override
            public void fail(String code, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    private static void verify(final Activity activity, PayEntity entity, final String orderId,
                               final XiaomiPurchase purchase, final PayCallBack callBack) {
        PayModel.verify(activity, 0, orderId, entity.getProductId(), CHANNEL_XIAOMI, purchase.getPurchaseToken(),
                new ModelCallback() {
                    @Override
                    public void onModelResult(int tag, int code, String data) {
                        // Only a call result of 1000 is parsed; otherwise the raw body becomes the
                        // failure message.
                        BaseResponse response = code == 1000 ? GsonUtil.fromJson(data, BaseResponse.class) : null;
                        if (response == null || !LoginModel.CODE_OK.equals(response.getCode())) {
                            callBack.onFail(response == null ? data : response.getMessage());
                            return;
                        }
                        // Consumption runs only after the server has accepted the purchase, so
                        // this code never consumes an unverified purchase.
                        XiaomiProxy.consume(activity, purchase, new XiaomiContract.ConsumeCallback() {
                            @Override
                            public void result(String result) {
                                LogUtil.i(TAG, "consume: " + result);
                                // onSuccess follows whatever consume reports; its result is only
                                // logged.
                                callBack.onSuccess(orderId);
                            }
                        });
                    }
                });
    }
}
