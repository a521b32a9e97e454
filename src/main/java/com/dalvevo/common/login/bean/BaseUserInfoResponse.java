package com.dalvevo.common.login.bean;

import java.util.List;

/**
 * A user's email, phone and login ways (accountExpands: one entry a way, the guest device
 * included). data is null when the user or token is unknown.
 */
public class BaseUserInfoResponse extends BaseResponse {
    private BaseUserInfoBean data;

    public BaseUserInfoBean getData() {
        return data;
    }

    public static class BaseUserInfoBean {
        private String email;
        private String telephone;
        private List<AccountExpandsBean> accountExpands;

        public String getEmail() {
            return email;
        }

        public String getTelephone() {
            return telephone;
        }

        public List<AccountExpandsBean> getAccountExpands() {
            return accountExpands;
        }

        /**
         * One login way: loginType (mac, efun, phonelogin, fb, google, ...) and its id.
         */
        public static class AccountExpandsBean {
            private String loginType;
            private String thirdId;
        }
    }
}
