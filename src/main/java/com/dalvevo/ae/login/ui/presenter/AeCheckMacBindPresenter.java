/*
 * Asks the server for the platform info of a stored user and turns the reply into a callback
 * result. Both methods send the same request with tag 205 through
 * LoginModel.getUserPlatInfoByUserId, and read the user id and access token from shared
 * preferences. checkMacHasBound always uses the mac user id and reduces the reply to a yes/no
 * answer based on the account expand list. getUserThirdPlatInfoByUserId chooses the user id from
 * the current login type and returns the parsed response whole. Only replies with code 1000 are
 * parsed with Gson; any other code goes to onFailed with the raw data.
 */
package com.dalvevo.ae.login.ui.presenter;

import android.content.Context;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.ui.callback.CheckMacBoundCallback;
import com.dalvevo.common.login.bean.BaseUserInfoResponse;
import com.dalvevo.common.login.contract.MacHasBoundAccountCallback;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.SPUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no instance state, so each call stands alone and shares nothing but
 * the preference values it reads.
 */
public class AeCheckMacBindPresenter {
    private static final String TAG = AeCheckMacBindPresenter.class.getSimpleName();

    /**
     * Reports true only when the reply lists more than one account expand entry. For example, two
     * entries give true, while one entry, an empty list or a null list give false. A reply with no
     * data goes to onFailed instead.
     */
    public static void checkMacHasBound(final Context context, final CheckMacBoundCallback callback) {
        // Tag 205 comes back as the tag argument of onModelResult, where the switch matches it.
        // The user id is read from the mac user id key, not the logged-in user id key, while the
        // access token is the shared login token.
        LoginModel.getUserPlatInfoByUserId(
                context,
                205,
                SPUtil.getString(context, "Efun.db", "efun_mac_userid"),
                SPUtil.getString(context, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN"),
                new HashMap<String, String>(),
                new ModelCallback() {
                    @Override
                    public void onModelResult(int tag, int code, String data) {
                        LogUtil.d(TAG, "tag: " + tag);
                        LogUtil.d(TAG, "code: " + code);
                        LogUtil.d(TAG, "data: " + data);
                        // Any other code is logged as an error and passed to onFailed as the raw
                        // string, with no parsing.
                        if (code == 1000) {
                            BaseUserInfoResponse response = GsonUtil.fromJson(
                                    data, BaseUserInfoResponse.class);
                            switch (tag) {
                                case 205:
                                    // If Gson yields null or the body has no data, the server
                                    // message is sent when there is one, and the raw reply string
                                    // otherwise.
                                    if (response == null|| response.getData() == null) {
                                        // callback may be null here; every branch under tag 205
                                        // checks it before calling.
                                        if (callback != null) {
                                            callback.onFailed(response != null ? response.getMessage() : data);
                                        }
                                    } else {
                                        List<BaseUserInfoResponse.BaseUserInfoBean.AccountExpandsBean> accountExpands
                                                = response.getData().getAccountExpands();
                                        // A missing list counts as not bound, not as a failure.
                                        if (accountExpands == null) {
                                            if (callback != null) {
                                                callback.onSuccess(false);
                                            }
                                        } else {
                                            // Exactly one entry gives false, the same result as an
                                            // empty list.
                                            if (accountExpands.size() > 1) {
                                                if (callback != null) {
                                                    callback.onSuccess(true);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onSuccess(false);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    callback.onFailed(response.getMessage());
                                    break;
                            }
                        } else {
                            LogUtil.e(TAG, data);
                            if (callback != null) {
                                callback.onFailed(data);
                            }
                        }
                    }
                });
    }

    /**
     * callback must not be null, since every path calls it directly. On success it receives the
     * parsed response with no check of its inner fields.
     */
    public static void getUserThirdPlatInfoByUserId(Context context
            , final MacHasBoundAccountCallback callback) {
        String currentLoginType = DataManager.getNativeLoginType(context);
        String userId = SPUtil.getString(context, "Efun.db", "EFUN_LOGIN_USER_ID");
        String accessToken = SPUtil.getString(context, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN");
        // When the current login type is mac, the mac user id replaces the logged-in user id, and
        // the access token stays the same. currentLoginType must be non-null because equals is
        // called on it.
        if (currentLoginType.equals("mac")) {
            userId = SPUtil.getString(context, "Efun.db", "efun_mac_userid");
        }
        LoginModel.getUserPlatInfoByUserId(
                context,
                205,
                userId,
                accessToken,
                new HashMap<String, String>(),
                new ModelCallback() {
                    @Override
                    public void onModelResult(int tag, int code, String data) {
                        LogUtil.d(TAG, "tag: " + tag);
                        LogUtil.d(TAG, "code: " + code);
                        LogUtil.d(TAG, "data: " + data);
                        if (code == 1000) {
                            BaseUserInfoResponse response = GsonUtil.fromJson(
                                    data, BaseUserInfoResponse.class);
                            switch (tag) {
                                case 205:
                                    // The failure text uses the same rule as in checkMacHasBound:
                                    // the server message if parsing worked, the raw reply
                                    // otherwise.
                                    if (response == null || response.getData() == null) {
                                        callback.onFailed(response != null ? response.getMessage() : data);
                                    } else {
                                        callback.onSuccess(response);
                                    }
                                    break;
                                default:
                                    callback.onFailed(response.getMessage());
                                    break;
                            }
                        } else {
                            LogUtil.e(TAG, data);
                            callback.onFailed(data);
                        }
                    }
                });
    }
}
