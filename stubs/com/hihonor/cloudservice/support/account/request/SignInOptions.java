// Stand-in for the HONOR account SDK: what a sign-in asks for.
package com.hihonor.cloudservice.support.account.request;

public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions();
}
