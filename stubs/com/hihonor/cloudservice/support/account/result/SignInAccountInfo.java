// Stand-in for the HONOR account SDK: the signed-in HONOR ID.
package com.hihonor.cloudservice.support.account.result;

public class SignInAccountInfo {
    private final String idToken;
    private final String openId;
    private final String unionId;

    public SignInAccountInfo(String idToken, String openId, String unionId) {
        this.idToken = idToken;
        this.openId = openId;
        this.unionId = unionId;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
