package com.dalvevo.third.xiaomi;

import java.util.List;

/**
 * Answers of XiaomiApi, on the main thread.
 */
public interface XiaomiCallback {
    interface SkuListener {
        void result(List<Sku> skuList);

        void fail(String error);
    }

    /**
     * result: the billing service's response code as text.
     */
    interface PurListener {
        void result(List<Pur> purList);

        void fail(String result, String error);
    }

    /**
     * result: the billing service's response code as text, "0" once consumed.
     */
    interface ConsumeListener {
        void result(String result);
    }
}
