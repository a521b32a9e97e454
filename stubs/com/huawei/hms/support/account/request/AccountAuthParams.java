// Stand-in for HMS Account Kit: what a sign-in asks for (the default: ids and profile).
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}
