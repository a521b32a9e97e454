/*
 * Mirrors the fields of xiaomi.Pur one for one. Each field has a plain getter and setter with no
 * checks, so the value read is the value last set. Fields never set keep Java defaults: false, 0
 * or null.
 */
package com.dalvevo.third.bean;

import java.util.List;

/**
 * A purchase at the Xiaomi store, as XiaomiProxy hands it on (and takes it back to consume it).
 * purchaseState 1 is purchased; obfuscatedAccountId is the extra info given to launchBilling.
 */
public class XiaomiPurchase {
    private boolean acknowledged;
    private String obfuscatedProfileId;
    /**
     * Defaults to 0 when never set, which does not match the purchased state 1.
     */
    private int purchaseState;
    /**
     * Stored as given; reads 0 when never set.
     */
    private long purchaseTime;
    /**
     * Mirrors Pur's purchaseToken, the only value XiaomiApi.consume passes to the billing service.
     */
    private String purchaseToken;
    private String orderId;
    /**
     * Reads 0 when never set, so a missing quantity is not one item.
     */
    private int quantity;
    private String signature;
    private String packageName;
    /**
     * The list reference is stored and returned as given, so later changes made through that list
     * show here; it is null until set.
     */
    private List<String> skus;
    private String obfuscatedAccountId;

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getSkus() {
        return skus;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }
}
