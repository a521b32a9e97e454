package com.dalvevo.common.login.bean;

/**
 * Whether a guest device or third-party id is bound to an account or phone, and its name.
 */
public class CheckBindResponse extends BaseResponse {
    private CheckBindBean data;

    public CheckBindBean getData() {
        return data;
    }

    public static class CheckBindBean {
        private String userName;
        private boolean bind;

        public String getUserName() {
            return userName;
        }

        public boolean isBind() {
            return bind;
        }
    }
}
