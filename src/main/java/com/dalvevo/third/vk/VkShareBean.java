/*
 * Holds share arguments and the callback while they travel from VkApi to VkActivity as a sticky
 * EventBus event; it is package-private, so only this package builds and reads it.
 */
package com.dalvevo.third.vk;

import android.graphics.Bitmap;

class VkShareBean {
    /**
     * The text and link fields are filled by VkApi, but only bitmap and shareCallback are read by
     * VkActivity when it builds the share intent.
     */
    private String shareContent;
    private String linkTitle;
    private String linkUrl;
    /**
     * Must be non-null for a share to proceed; otherwise VkActivity fails with "bitmap == null".
     */
    private Bitmap bitmap;
    private VkCallback.ShareCallback shareCallback;

    String getShareContent() {
        return shareContent;
    }

    void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    String getLinkTitle() {
        return linkTitle;
    }

    void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    String getLinkUrl() {
        return linkUrl;
    }

    void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    VkCallback.ShareCallback getShareCallback() {
        return shareCallback;
    }

    void setShareCallback(VkCallback.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }
}
