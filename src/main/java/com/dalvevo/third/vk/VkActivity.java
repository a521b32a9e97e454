/*
 * Hosts the VK login and picture-share flows in a short-lived activity. VkApi posts a sticky
 * VkLoginBean or VkShareBean and starts this activity, which registers with EventBus in onCreate
 * so the sticky event is delivered to login or share on the main thread. Login hands off to the VK
 * SDK and, once it has a token, fetches the user's name with users.get before calling back. Share
 * writes the bitmap to a cache file and sends it to the VK app. Both results come back through
 * onActivityResult, which tells them apart by SHARE_VK, and each reported outcome finishes the
 * activity before invoking the stored callback.
 */
package com.dalvevo.third.vk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.EventBusUtil;
import com.dalvevo.util.LogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.VKMethodCall;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.internal.ApiCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VkActivity extends Activity {
    /**
     * Request code for the share intent; onActivityResult compares against it to route the result
     * to the share callback rather than to the VK SDK.
     */
    private static int SHARE_VK = 8060;
    private static String PACKAGE_NAME = "com.vkontakte.android";
    /**
     * API version sent with the users.get call made after login.
     */
    private static String CURRENT_API_VERSION = "5.131";
    /**
     * Both callbacks are copied out of the sticky beans into fields so results arriving later in
     * onActivityResult can still reach the caller.
     */
    private VkCallback.LoginCallback loginCallback;
    private VkCallback.ShareCallback shareCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen here: VkApi posts the sticky bean before starting this
        // activity, and EventBus delivers it to the matching subscriber as soon as this instance
        // registers.
        EventBusUtil.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void login(VkLoginBean param) {
        // Removing the sticky event stops a later VkActivity instance from receiving the same
        // login request again when it registers.
        EventBus.getDefault().removeStickyEvent(VkLoginBean.class);
        loginCallback = param.getLoginCallback();
        ArrayList<VKScope> scopes = new ArrayList<>();
        scopes.add(VKScope.FRIENDS);
        scopes.add(VKScope.WALL);
        scopes.add(VKScope.PHOTOS);
        // Starts the SDK's authorization flow with friends, wall and photos scopes; its result
        // returns through onActivityResult and is handled by vkLoginCallback.
        VK.login(this, scopes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void share(VkShareBean vkShareParam) {
        EventBus.getDefault().removeStickyEvent(VkShareBean.class);
        // With no bean there is no callback to notify, so the activity only logs and closes.
        if (vkShareParam != null) {
            share(vkShareParam.getBitmap(), vkShareParam.getShareContent(), vkShareParam.getLinkTitle(), vkShareParam.getLinkUrl(), vkShareParam.getShareCallback());
        } else {
            LogUtil.d("vkShareParam 为 null ，无法进行分享");
            finish();
        }
    }

    /**
     * Only the bitmap is placed in the outgoing intent. Each failure branch finishes first and
     * then calls onFail with its own message, e.g. "vk is not installed" when the package check
     * fails.
     */
    private void share(Bitmap bitmap, String shareContent, String linkTitle, String linkUrl, VkCallback.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        if (bitmap == null) {
            finish();
            if (shareCallback != null) {
                shareCallback.onFail("vk share : bitmap == null");
            }
            return;
        }
        // Checks by package name whether the VK app is present; without it no intent is built.
        boolean isAppInstall = DeviceUtil.isAppInstall(this, PACKAGE_NAME);
        if (isAppInstall) {
            try {
                Uri uri = convertBitmapToUri(this, bitmap);
                if (uri == null) {
                    finish();
                    if (shareCallback != null) {
                        shareCallback.onFail("vk share : the picture was not written");
                    }
                    return;
                }
                // Targets VK's sharing activity explicitly; if that component is absent,
                // startActivityForResult throws ActivityNotFoundException, which is caught below.
                ComponentName comp = new ComponentName(PACKAGE_NAME, "com.vkontakte.android.sharing.SharingExternalActivity");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(PACKAGE_NAME);
                intent.setComponent(comp);
                intent.setType("image/*");
                // Grants VK read access to the content URI produced by the file provider on API 24
                // and above.
                intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The result returns to onActivityResult with SHARE_VK as its request code.
                startActivityForResult(intent, SHARE_VK);
            } catch (ActivityNotFoundException e) {
                LogUtil.d("fail to open vk");
                finish();
                if (shareCallback != null) {
                    shareCallback.onFail("fail to open vk");
                }
            }
        } else {
            LogUtil.d("没有安装vk");
            finish();
            if (shareCallback != null) {
                shareCallback.onFail("vk is not installed");
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to getExternalCacheDir()/vk under a random UUID
     * name, so each share gets a new file. Returns null when the context or bitmap is null, or
     * when writing fails.
     */
    private Uri convertBitmapToUri(Context context, Bitmap inImage) {
        if (context == null || inImage == null) {
            return null;
        }
        // If the directory can't be created, opening the output stream throws and the catch
        // returns null.
        File dir = new File(context.getExternalCacheDir(), "vk");
        if(!dir.exists()){
            dir.mkdir();
        }
        String filename = UUID.randomUUID().toString()+".jpg";
        File f = new File(dir, filename);
        try(FileOutputStream fos = new FileOutputStream(f)){
            inImage.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.flush();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
        // Below API 24 a plain file URI is returned; from 24 on a content URI comes from
        // VkFileProvider under the authority made of the app's package name plus
        // ".vk.fileprovider".
        return Build.VERSION.SDK_INT < 24 ? Uri.fromFile(f) : VkFileProvider.getUriForFile(context, context.getPackageName() + ".vk.fileprovider", f);
    }

    /**
     * Hands the activity result to the VK SDK, which decides whether it belongs to login and calls
     * onLogin or onLoginFailed.
     */
    private void vkLoginCallback(int requestCode, int resultCode, Intent data) {
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {

            @Override
            public void onLoginFailed(int errorCode) {
                finish();
                if (loginCallback != null) {
                    loginCallback.onFail("error code :" + errorCode);
                }
            }

            @Override
            public void onLogin(VKAccessToken token) {
                // Token fields are captured once so every later path (parsed result, empty list or
                // failed request) can build a VkUser from them.
                String userId = token.getUserId() + "";
                String accessToken = token.getAccessToken();
                String secret = token.getSecret();
                String email = token.getEmail();
                // VK.execute runs the command and reports through the VKApiCallback below, so
                // login only completes after the profile request finishes or fails.
                VK.execute(new ApiCommand<List<VkUser>>() {
                    @Override
                    protected List<VkUser> onExecute(VKApiManager manager) throws InterruptedException, IOException, VKApiException {
                        VKMethodCall.Builder builder = new VKMethodCall.Builder();
                        // No user_ids parameter is set, so users.get describes the user the new
                        // token belongs to.
                        builder.method("users.get").version(CURRENT_API_VERSION);
                        return manager.execute(builder.build(), new VKApiResponseParser<List<VkUser>>() {
                            @Override
                            public List<VkUser> parse(String response) throws VKApiException {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    // Expects {"response":[{"first_name":…,"last_name":…}]}; a
                                    // missing array or a JSONException falls through to the empty
                                    // list at the end.
                                    JSONArray ja = jo.optJSONArray("response");
                                    if (ja != null) {
                                        List<VkUser> result = new ArrayList<>();
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jsonObject = ja.optJSONObject(i);
                                            String firstName = jsonObject.optString("first_name");
                                            String lastName = jsonObject.optString("last_name");
                                            result.add(new VkUser(userId, accessToken, secret, email, firstName, lastName));
                                        }
                                        return result;
                                    }
                                } catch (JSONException e) {
                                    LogUtil.e("解析VK USER失败");
                                }
                                return new ArrayList<>();
                            }
                        });
                    }
                }, new VKApiCallback<List<VkUser>>() {
                    @Override
                    public void success(List<VkUser> result) {
                        VkUser user;
                        // An empty list still yields a user, built from the token with empty first
                        // and last names; otherwise the first entry is used.
                        if (result.isEmpty()) {
                            user = new VkUser(userId, accessToken, secret, email, "", "");
                        } else {
                            user = result.get(0);
                        }
                        login(user);
                    }

                    @Override
                    public void fail(Exception e) {
                        VkUser user = new VkUser(userId, accessToken, secret, email, "", "");
                        login(user);
                    }

                    private void login(VkUser user) {
                        LogUtil.d("vk login success, userId = " + user.getUserId());
                        finish();
                        if (loginCallback != null) {
                            loginCallback.onSuccess(user);
                        } else {
                            LogUtil.e("vk login callback is null");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A share result is recognised only when the code is SHARE_VK and a share callback is set;
        // it reports success with an empty string whatever resultCode VK returns. Anything else
        // goes to the VK SDK.
        if (requestCode == SHARE_VK && shareCallback != null) {
            finish();
            shareCallback.onSuccess("");
        } else {
            vkLoginCallback(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in onCreate.
        EventBusUtil.unregister(this);
    }
}
