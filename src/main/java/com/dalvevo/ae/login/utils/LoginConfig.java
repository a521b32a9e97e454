/*
 * Holds a process-wide singleton of two server-driven login settings, each filled by an
 * asynchronous LoginModel request whose callback overwrites the field. initLoginSwitch and
 * getDeleteAccountState must run before the pages read the getters, and readers see the defaults
 * until each callback arrives. A failed request, a result other than 1000, or an answer without
 * data leaves the previous value in place and only logs the body.
 */
package com.dalvevo.ae.login.utils;

import android.content.Context;

import com.dalvevo.ae.login.bean.LoginOrderBean;
import com.dalvevo.common.login.bean.BaseResponse;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.util.LogUtil;

import java.util.ArrayList;

/**
 * The login switches from the account server: which login ways the pages show, in which order,
 * and whether the delete-account entry shows. Empty and false until the answers arrive.
 */
public class LoginConfig {
    private static final String TAG = "LoginConfig";
    private static final LoginConfig INSTANCE = new LoginConfig();
    private ArrayList<LoginOrderBean> loginOrderBeans = new ArrayList<>();
    private boolean deleteAccountOpen;

    public static LoginConfig getInstance() {
        return INSTANCE;
    }

    public void initLoginSwitch(Context context) {
        LoginModel.getLoginSwitch(context, 0, new ModelCallback() {
            @Override
            public void onModelResult(int tag, int code, String data) {
                SwitchResponse response = code == 1000 ? GsonUtil.fromJson(data, SwitchResponse.class) : null;
                if (response != null && response.data != null) {
                    // The whole list is replaced, not merged, so a caller that kept the old
                    // reference from getLoginOrderBeans keeps seeing the old entries.
                    loginOrderBeans = response.data;
                } else {
                    LogUtil.w(TAG, "initLoginSwitch: " + data);
                }
            }
        });
    }

    public void getDeleteAccountState(Context context) {
        LoginModel.getDeleteAccountState(context, 0, new ModelCallback() {
            @Override
            public void onModelResult(int tag, int code, String data) {
                StateResponse response = code == 1000 ? GsonUtil.fromJson(data, StateResponse.class) : null;
                if (response != null && response.data != null) {
                    deleteAccountOpen = response.data.deleteAccount;
                } else {
                    LogUtil.w(TAG, "getDeleteAccountState: " + data);
                }
            }
        });
    }

    /**
     * Returns the stored list itself, so a change by one caller changes what every later caller
     * sees.
     */
    public ArrayList<LoginOrderBean> getLoginOrderBeans() {
        return loginOrderBeans;
    }

    /**
     * Whether the help page shows the delete-account entry.
     */
    public boolean isDeleteAccountOpen() {
        return deleteAccountOpen;
    }

    /**
     * Gson maps the answer onto these nested classes by field name, so data and deleteAccount must
     * match the server's JSON keys.
     */
    private static class SwitchResponse extends BaseResponse {
        ArrayList<LoginOrderBean> data;
    }

    private static class StateResponse extends BaseResponse {
        State data;
    }

    private static class State {
        boolean deleteAccount;
    }
}
