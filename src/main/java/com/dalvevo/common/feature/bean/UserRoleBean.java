/*
 * A plain mutable holder: each of its eight fields is a String that starts null and is read and
 * written only through its own getter and setter, with no checks or conversion.
 */
package com.dalvevo.common.feature.bean;

/**
 * The player's login (userId, loginType, loginTime and loginSign as the login gave them) and role,
 * built by the host for the platform pages.
 */
public class UserRoleBean {
    /**
     * The four login fields are stored exactly as they are set; nothing here checks that loginSign
     * matches the others.
     */
    private String userId;
    private String loginType;
    private String loginTime;
    private String loginSign;
    /**
     * serverCode, roleId, roleName and roleLevel describe the role; roleLevel is a String, so a
     * level is stored as whatever text the setter gets.
     */
    private String serverCode;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginSign() {
        return loginSign;
    }

    public void setLoginSign(String loginSign) {
        this.loginSign = loginSign;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
