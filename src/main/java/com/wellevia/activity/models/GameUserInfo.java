/*
 * Immutable user, role and server ids; the constructor is the only place values are set.
 */
package com.wellevia.activity.models;

/** The player the activity pages and their reports are about. */
public class GameUserInfo {
    private final String uid;
    private final String roleId;
    private final String serviceId;

    public GameUserInfo(String uid, String roleId, String serviceId) {
        // Null becomes empty, so every getter returns a non-null String.
        this.uid = uid == null ? "" : uid;
        this.roleId = roleId == null ? "" : roleId;
        this.serviceId = serviceId == null ? "" : serviceId;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
