package com.dalvevo.common.pay.bean;

import com.dalvevo.common.login.bean.BaseResponse;

import java.util.List;

/**
 * The account server's answer to the gift recommendation request: the gift packs of the same
 * currency that give more than the number asked for, smallest first.
 */
public class GiftRecommendResult extends BaseResponse {
    private List<Gift> data;

    public List<Gift> getData() {
        return data;
    }

    public static class Gift {
        private String productId;
        private int number;

        public String getProductId() {
            return productId;
        }

        public int getNumber() {
            return number;
        }
    }
}
