package com.dalvevo.common.pay.contract;

/**
 * The result of AeEntrance.pay, on the main thread: onSuccess with the account server's order id
 * once the store's purchase is checked against the order, else onFail with the reason (a canceled
 * payment too).
 */
public interface PayCallBack {
    void onSuccess(String orderId);

    void onFail(String message);
}
