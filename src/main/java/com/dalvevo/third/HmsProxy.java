/*
 * Signs in the device's HUAWEI ID silently, asks HMS game services for the current player, and
 * reports both through one callback. The probe runs first, so no HMS class is touched when the
 * config flag is off or the SDK is absent. The two requests are chained: the player request starts
 * only inside the sign-in listener. The callback then gets either an HmsUser combining account and
 * player, or the failing step's message.
 */
package com.dalvevo.third;

import android.app.Activity;

import com.dalvevo.third.bean.HmsUser;
import com.dalvevo.util.LogUtil;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * HUAWEI ID sign-in through HMS Account Kit, with the player id of HMS game services (flag
 * e_config_huawei_available).
 */
public class HmsProxy {
    private static final String TAG = HmsProxy.class.getSimpleName();
    /** Probed by name: the SDK may be missing. */
    private static final String SDK_CLASS = "com.huawei.hms.support.account.AccountAuthManager";
    private static final String SDK_INVALID_MSG = "HMS SDK is not available";

    public static void login(final Activity activity, final HmsContract.LoginCallback callback) {
        // A null activity, an unset flag or a missing SDK class ends here with SDK_INVALID_MSG.
        // The return keeps the HMS calls below from loading absent classes.
        if (!SdkProbe.isAvailable(activity, "e_config_huawei_available", SDK_CLASS)) {
            LogUtil.w(TAG, "login: " + SDK_INVALID_MSG);
            callback.onFailure(SDK_INVALID_MSG);
            return;
        }
        // Silent sign-in with the default auth params; its outcome arrives in the listener below.
        AccountAuthManager.getService(activity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).silentSignIn()
                .addOnCompleteListener(signIn -> {
                    if (!signIn.isSuccessful()) {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null on.
                        callback.onFailure(String.valueOf(signIn.getException().getMessage()));
                        return;
                    }
                    AuthAccount account = signIn.getResult();
                    // Started only after a successful sign-in; the captured account is combined
                    // with the player below.
                    Games.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(player -> {
                        if (player.isSuccessful()) {
                            Player current = player.getResult();
                            // unionId and display name come from the account, playerId from game
                            // services.
                            callback.onSuccess(new HmsUser(account.getUnionId(), account.getDisplayName(),
                                    current.getPlayerId()));
                        } else {
                            callback.onFailure(String.valueOf(player.getException().getMessage()));
                        }
                    });
                });
    }
}
