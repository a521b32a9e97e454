package com.dalvevo.ae.login.bean;

/**
 * Whether this device's guest (mac) account is bound, and to which account name or phone.
 */
public class MacBindInfo {
    private final String userName;
    private final boolean hasBound;

    public MacBindInfo(String userName, boolean hasBound) {
        this.userName = userName;
        this.hasBound = hasBound;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isHasBound() {
        return hasBound;
    }
}
