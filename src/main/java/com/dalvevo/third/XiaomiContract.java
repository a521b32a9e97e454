package com.dalvevo.third;

import com.dalvevo.third.bean.XiaomiPurchase;
import com.dalvevo.third.bean.XiaomiSkuDetails;

import java.util.List;

/**
 * Callbacks of XiaomiProxy, on the main thread.
 */
public interface XiaomiContract {
    interface SkuCallback {
        void result(List<XiaomiSkuDetails> list);

        void fail(String msg);
    }

    /**
     * code: the billing service's response code as text, or "e3" when the SDK is not available.
     */
    interface PurchaseCallback {
        void result(List<XiaomiPurchase> list);

        void fail(String code, String msg);
    }

    /**
     * result: the billing service's response code as text, "0" once consumed.
     */
    interface ConsumeCallback {
        void result(String result);
    }
}
