/*
 * Immutable holder of the three values HonorProxy reads from a successful HONOR sign-in. All three
 * are Strings, so swapped constructor arguments compile unnoticed.
 */
package com.dalvevo.third.bean;

/**
 * A HONOR ID sign-in.
 */
public class HonorUser {
    private final String idToken;
    private final String openId;
    private final String unionId;

    public HonorUser(String idToken, String openId, String unionId) {
        this.idToken = idToken;
        this.openId = openId;
        this.unionId = unionId;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
