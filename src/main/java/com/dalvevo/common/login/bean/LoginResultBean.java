package com.dalvevo.common.login.bean;

/**
 * A login or register answer. event is "register" when the login made a new account; status
 * "eaa036" on a guest (mac) login means the device's guest account was upgraded and that account
 * must be used instead. behaviorUrl comes with a demanded behaviour captcha, userId and undoToken
 * with an account in cancellation.
 */
public class LoginResultBean extends BaseResponse {
    private String sessionToken;
    private String status;
    private String event;
    private String loginType;
    private String refundTip;
    private String thirdPlateId;
    private String userId;
    private String behaviorUrl;
    private String undoToken;

    public LoginResultBean() {
    }

    public LoginResultBean(String sessionToken, String thirdPlateId, String status, String loginType,
                           String event, String code, String message) {
        super(code, message);
        this.sessionToken = sessionToken;
        this.thirdPlateId = thirdPlateId;
        this.status = status;
        this.loginType = loginType;
        this.event = event;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getStatus() {
        return status;
    }

    public String getEvent() {
        return event;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRefundTip() {
        return refundTip;
    }

    public String getThirdPlateId() {
        return thirdPlateId;
    }

    public void setThirdPlateId(String thirdPlateId) {
        this.thirdPlateId = thirdPlateId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBehaviorUrl() {
        return behaviorUrl;
    }

    public String getUndoToken() {
        return undoToken;
    }
}
