/*
 * Binds the mac user account to a third-party account. The user picks a platform, that platform's
 * proxy signs in, and the returned id is sent to the server with LoginModel.bindThirdPlatform.
 * bindThirdPlatform sends a platform key to one of five private sign-in helpers. Each helper
 * stores the third-party id through DataManager.saveThirdId before calling macBindThirdPlatId, so
 * the id stays saved even when the server bind fails. macBindThirdPlatId reads the mac user id and
 * access token from shared preferences and reports through Callback.
 */
package com.dalvevo.ae.login.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.common.login.bean.BaseResponse;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.third.FacebookContract;
import com.dalvevo.third.FacebookProxy;
import com.dalvevo.third.GoogleContract;
import com.dalvevo.third.GoogleProxy;
import com.dalvevo.third.HmsContract;
import com.dalvevo.third.HmsProxy;
import com.dalvevo.third.TwitterContract;
import com.dalvevo.third.TwitterProxy;
import com.dalvevo.third.VkContract;
import com.dalvevo.third.VkProxy;
import com.dalvevo.third.bean.FacebookUser;
import com.dalvevo.third.bean.GoogleUser;
import com.dalvevo.third.bean.HmsUser;
import com.dalvevo.third.bean.TwitterUser;
import com.dalvevo.third.bean.VkUser;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class AeMacBindThirdPresenter {
    private static final String TAG = AeMacBindThirdPresenter.class.getSimpleName();

    /**
     * bindFailed can receive a sign-in error, a server message, the raw reply or a local message,
     * all through one string parameter. bindSuccess receives the login type key and the
     * third-party id that were bound.
     */
    public interface Callback {
        void bindSuccess(String loginType, String thirdId);

        void bindFailed(String data);
    }

    /**
     * platform must be non-null, because a switch on a null String throws. The parameter is an
     * Activity because the HMS helper needs one; the other helpers only need a Context.
     */
    public static void bindThirdPlat(Activity context, String platform, Callback callback) {
        switch (platform) {
            case "google":
                macBindGoogle(context, callback);
                break;
            case "fb":
                macBindFacebook(context, callback);
                break;
            case "twitter":
                macBindTwitter(context, callback);
                break;
            case "vk":
                macBindVK(context, callback);
                break;
            case "hms":
                macBindHms(context, callback);
                break;
            // An unknown key fails at once, without any sign-in or network request.
            default:
                callback.bindFailed("please choose a platform");
                break;
        }
    }

    /**
     * Uses the Google account id as the third-party id and the display name as the nickname sent
     * to the server.
     */
    private static void macBindGoogle(final Context context, final Callback callback) {
        GoogleProxy.login(context, new GoogleContract.LoginCallback() {
            @Override
            public void onSuccess(GoogleUser user) {
                String thirdId = user.getId();
                String userName = user.getName();
                // The id is saved before the server call, so it remains stored even if the bind is
                // later refused.
                DataManager.saveThirdId(context, "google", thirdId);
                macBindThirdPlatId(context, "google", thirdId, userName,
                        callback);
            }

            @Override
            public void onFail(String msg) {
                callback.bindFailed(msg);
            }
        });
    }

    /**
     * Besides the id and name, this helper saves the Facebook business token and business ids in
     * shared preferences before binding.
     */
    private static void macBindFacebook(final Context context,
                                        final Callback callback) {
        FacebookProxy.login(context, new FacebookContract.LoginCallback() {
            @Override
            public void onSuccess(FacebookUser user) {
                String thirdId = user.getId();
                String userName = user.getName();
                String businessToken = user.getBusinessToken();
                String businessIds = user.getBusinessIds();
                DataManager.saveThirdId(context, "fb", thirdId);
                SPUtil.putString(context, "Efun.db", "facebook_business_token", businessToken);
                SPUtil.putString(context, "Efun.db", "facebook_business_ids", businessIds);
                macBindThirdPlatId(context, "fb", thirdId, userName,
                        callback);
            }

            @Override
            public void onFail(String msg) {
                callback.bindFailed(msg);
            }
        });
    }

    /**
     * VK sends the account email as the nickname, not a display name.
     */
    private static void macBindVK(final Context context, final Callback callback) {
        VkProxy.login(context, new VkContract.LoginCallback() {
            @Override
            public void onSuccess(VkUser user) {
                String thirdId = user.getUserId();
                String userName = user.getEmail();
                DataManager.saveThirdId(context, "vk", thirdId);
                macBindThirdPlatId(context, "vk", thirdId, userName,
                        callback);
            }

            @Override
            public void onFail(String msg) {
                callback.bindFailed(msg);
            }
        });
    }

    /**
     * The HMS union id serves as the third-party id. This proxy's callback names its failure
     * method onFailure, not onFail.
     */
    private static void macBindHms(final Activity activity,
                                   final Callback callback) {

        HmsProxy.login(activity, new HmsContract.LoginCallback() {
            @Override
            public void onSuccess(HmsUser user) {
                String thirdId = user.getUnionId();
                String userName = user.getName();
                DataManager.saveThirdId(activity, "hms", thirdId);
                macBindThirdPlatId(activity, "hms", thirdId, userName,
                        callback);
            }

            @Override
            public void onFailure(String msg) {
                callback.bindFailed(msg);
            }
        });
    }

    /**
     * Like VK, Twitter sends the email as the nickname and the user id as the third-party id.
     */
    private static void macBindTwitter(Context context, final Callback callback) {
        TwitterProxy.login(context, new TwitterContract.LoginCallback() {
            @Override
            public void onSuccess(TwitterUser user) {
                String thirdId = user.getUserId();
                String userName = user.getEmail();
                DataManager.saveThirdId(context, "twitter", thirdId);
                macBindThirdPlatId(context, "twitter", thirdId, userName,
                        callback);
            }

            @Override
            public void onFail(String msg) {
                callback.bindFailed(msg);
            }
        });
    }


    /**
     * This step is shared by all five helpers. loginType and thirdId come back unchanged in
     * bindSuccess, and name is sent as the optional thirdNickname field.
     */
    private static void macBindThirdPlatId(final Context context,
                                    final String loginType,
                                    final String thirdId,
                                    final String name,
                                    final Callback callback){

        String userId = SPUtil.getString(context, "Efun.db", "efun_mac_userid");
        String accessToken = SPUtil.getString(context, "Efun.db",
                    "EFUN_LOGIN_ACCESSTOKEN");
        // An empty mac user id means no device account is recorded, so the bind is refused locally
        // and no request is sent.
        if(TextUtils.isEmpty(userId)){
            callback.bindFailed("userId is empty, " + "Have you ever call \"setUserInfo\" interface ?");
        }else {
            Map<String, String> optional = new HashMap<>();
            optional.put("thirdNickname", name);
            // The request tag 0 is not checked when the reply arrives.
            LoginModel.bindThirdPlatform(context
                    , 0
                    , loginType
                    , thirdId
                    , userId
                    , accessToken
                    , "efun", optional, new ModelCallback() {

                        @Override
                        public void onModelResult(int tag, int code, String data) {
                            LogUtil.d(TAG, "tag: " + tag);
                            LogUtil.d(TAG, "code: " + code);
                            LogUtil.d(TAG, "data: " + data);
                            // Code 1000 only means a reply arrived. Whether the bind worked
                            // depends on the body code matching LoginModel.CODE_OK.
                            if (code == 1000) {
                                BaseResponse response = GsonUtil.fromJson(
                                        data, BaseResponse.class);
                                if(LoginModel.CODE_OK.equals(response.getCode())){

                                    callback.bindSuccess(loginType, thirdId);
                                }else{
                                    callback.bindFailed(response.getMessage());
                                }
                                // The server message is shown as a toast in both cases, after the
                                // callback has run.
                                Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();

                            } else {
                                // For a reply with a code other than 1000, the raw data goes to
                                // bindFailed and no toast is shown.
                                callback.bindFailed(data);
                            }
                        }
                    });
        }

    }




}
