/*
 * Public entry points for VK login, logout and picture sharing. Login and share wrap their
 * arguments and callback in a bean, post it as a sticky EventBus event, then start VkActivity,
 * which receives it once it registers. Posting before startActivity ensures the bean is waiting
 * when the activity comes up. shareLink first downloads the picture from a URL and decodes it,
 * then takes the same route.
 */
package com.dalvevo.third.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalvevo.util.OkHttpUtil;
import com.dalvevo.util.okhttp.DownloadCallback;
import com.vk.api.sdk.VK;

import org.greenrobot.eventbus.EventBus;

public class VkApi {

    public static void init(Context context) {

    }

    public static void login(Activity activity, VkCallback.LoginCallback loginCallback) {
        VkLoginBean param = new VkLoginBean(loginCallback);
        // Sticky posting keeps the bean available until VkActivity registers and removes it.
        EventBus.getDefault().postSticky(param);
        Intent intent = new Intent(activity, VkActivity.class);
        activity.startActivity(intent);
    }

    public static void logout() {
        // Logout only acts when the SDK reports an active session.
        if (VK.isLoggedIn()) {
            VK.logout();
        }
    }

    public static void shareLocalPicture(Activity activity, Bitmap bitmap, String shareContent, String linkTitle, String linkUrl, VkCallback.ShareCallback shareCallback) {
        // Arguments are reordered to match gotoShare, which takes linkTitle and linkUrl before
        // shareContent.
        gotoShare(activity, bitmap, null, linkTitle, linkUrl, shareContent, shareCallback);
    }

    public static void shareLink(Activity activity, String picturePath, String shareContent, String linkTitle, String linkUrl, VkCallback.ShareCallback shareCallback) {
        gotoShare(activity, null, picturePath, linkTitle, linkUrl, shareContent, shareCallback);
    }

    private static void gotoShare(Activity activity, Bitmap bitmap, String picturePath, String linkTitle, String linkUrl, String shareContent, VkCallback.ShareCallback shareCallback) {
        // A bitmap takes precedence over a path. With no bitmap and an empty path, the method
        // returns without calling the callback.
        if (bitmap != null) {
            VkShareBean vkShareParam = new VkShareBean();
            vkShareParam.setBitmap(bitmap);
            vkShareParam.setShareContent(shareContent);
            vkShareParam.setLinkUrl(linkUrl);
            vkShareParam.setLinkTitle(linkTitle);
            vkShareParam.setShareCallback(shareCallback);
            EventBus.getDefault().postSticky(vkShareParam);
            Intent intent = new Intent(activity, VkActivity.class);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(picturePath)) {
            OkHttpUtil.download(picturePath, new DownloadCallback() {
                @Override
                public void success(byte[] data) {
                    // If the bytes do not decode to a bitmap, nothing is shared and the callback
                    // is not called.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        VkShareBean vkShareParam = new VkShareBean();
                        vkShareParam.setBitmap(bitmap);
                        vkShareParam.setShareContent(shareContent);
                        vkShareParam.setLinkUrl(linkUrl);
                        vkShareParam.setLinkTitle(linkTitle);
                        vkShareParam.setShareCallback(shareCallback);
                        EventBus.getDefault().postSticky(vkShareParam);
                        Intent intent = new Intent(activity, VkActivity.class);
                        activity.startActivity(intent);
                    }
                }

                @Override
                public void fail(String message) {
                    if (shareCallback != null) {
                        // The download's failure message is passed straight to the caller.
                        shareCallback.onFail(message);
                    }
                }
            });
        }
    }
}
