package com.dalvevo.common.pay.bean;

import com.dalvevo.common.login.bean.BaseResponse;

import java.util.List;

/**
 * The account server's answer to the channel menu request: the order it opened for the product and
 * the pay channels it offers for it (e.g. "xiaomi", the store's billing).
 */
public class ChannelMenusResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderId;
        private List<String> channels;

        public String getOrderId() {
            return orderId;
        }

        public List<String> getChannels() {
            return channels;
        }
    }
}
