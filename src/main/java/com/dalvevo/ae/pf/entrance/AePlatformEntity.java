/*
 * Carries the values the platform web pages are opened with; they are set one by one and never
 * read through getters. PlatformManager serialises the object with Gson, so each non-null field
 * becomes a query parameter of the same name, and an unset field is left out of the URL.
 */
package com.dalvevo.ae.pf.entrance;

/**
 * What the platform pages are opened with: the app's config, the player's login (uid, loginType,
 * timestamp, sign) and role. PlatformManager sends each field under its own name.
 */
public class AePlatformEntity {
    /**
     * Field names are part of the page URL, so renaming one renames its query key. Every field is
     * a String, so each serialises to a JSON primitive that PlatformManager.open reads with
     * getAsString, e.g. uid "42" becomes uid=42.
     */
    private String appKey;
    private String area;
    private String creditId;
    private String uid;
    private String loginType;
    private String timestamp;
    private String sign;
    private String serverCode;
    private String roleId;
    private String roleName;
    private String efunLevel;
    private String gameCode;
    private String language;
    private String platformType;
    private String payFrom;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setEfunLevel(String efunLevel) {
        this.efunLevel = efunLevel;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }
}
