package com.dalvevo.third;

import android.app.Activity;

import com.dalvevo.third.bean.HonorUser;
import com.dalvevo.util.LogUtil;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;

/**
 * HONOR ID sign-in through the HONOR account SDK (flag e_config_honor_available).
 */
public class HonorProxy {
    private static final String TAG = HonorProxy.class.getSimpleName();
    /** Probed by name: the SDK may be missing. */
    private static final String SDK_CLASS = "com.hihonor.cloudservice.support.account.HonorIdSignInManager";
    private static final String SDK_INVALID_MSG = "HONOR SDK is not available";

    /**
     * The login button. The HONOR account SDK signs in the device's HONOR ID without a screen of
     * its own, so this is the silent sign-in.
     */
    public static void login(Activity activity, HonorContract.LoginCallback callback) {
        silentLogin(activity, callback);
    }

    public static void silentLogin(Activity activity, final HonorContract.LoginCallback callback) {
        if (!SdkProbe.isAvailable(activity, "e_config_honor_available", SDK_CLASS)) {
            LogUtil.w(TAG, "silentLogin: " + SDK_INVALID_MSG);
            callback.onFailure(SDK_INVALID_MSG);
            return;
        }
        HonorIdSignInManager.getService(activity, SignInOptions.DEFAULT_AUTH_REQUEST_PARAM).silentSignIn()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        SignInAccountInfo account = task.getResult();
                        callback.onSuccess(new HonorUser(account.getIdToken(), account.getOpenId(),
                                account.getUnionId()));
                    } else {
                        callback.onFailure(String.valueOf(task.getException().getMessage()));
                    }
                });
    }
}
