package com.dalvevo.common.login.bean;

/**
 * The account server's answer: code "e1000" is success, message says what happened.
 */
public class BaseResponse {
    private String code;
    private String message;

    public BaseResponse() {
    }

    protected BaseResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
