/*
 * Helpers that build Discord share entities. Each overload creates a new EfunShareEntity, sets its
 * share type to Discord, sets one DiscordShareType and attaches the callback. The overloads differ
 * only in the content they fill: plain text, one in-memory bitmap, or a local file path with a
 * type the caller chooses.
 */
package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunDiscordShare {


    /**
     * The kind of content a Discord share carries; the text and bitmap builders fix it, and the
     * file-path builder takes it from the caller.
     */
    public enum DiscordShareType {
        SHARE_TEXT,SHARE_VIDEO,SHARE_AUDIO,SHARE_IMAGE
    }
       /**
     *
     * shareText:Discord分享文字
     *
     */
    public static EfunShareEntity getDiscordShareEntity(String text, EfunShareCallback efunShareCallback) {
        EfunShareEntity efunShareEntity = new EfunShareEntity();
        efunShareEntity.setShareContent(text);
        efunShareEntity.setShareType(EfunShareType.EFUN_SHARE_DISCORD);
        efunShareEntity.setDiscordShareType(DiscordShareType.SHARE_TEXT);
        efunShareEntity.setEfunShareCallback(efunShareCallback);
        return efunShareEntity;
    }

    /**
     *
     *分享图片到Discord
     */
    public static EfunShareEntity getDiscordShareEntity(Bitmap bitMap, EfunShareCallback efunShareCallback) {
        // The single bitmap is wrapped in a one-element array because the entity holds pictures as
        // an array.
        Bitmap[] images = {bitMap};
        EfunShareEntity efunShareEntity = new EfunShareEntity();
        efunShareEntity.setLocalPictureBitmaps(images);
        efunShareEntity.setShareType(EfunShareType.EFUN_SHARE_DISCORD);
        efunShareEntity.setDiscordShareType(DiscordShareType.SHARE_IMAGE);
        efunShareEntity.setEfunShareCallback(efunShareCallback);
        return efunShareEntity;
    }

    /**
     *分享,文件路径
     */
    public static EfunShareEntity getDiscordShareEntity(String filePath, DiscordShareType type,EfunShareCallback efunShareCallback) {

        EfunShareEntity efunShareEntity = new EfunShareEntity();
        // The path is stored in the local-picture field whatever type is chosen, so video and
        // audio paths use that same field.
        efunShareEntity.setShareLocalPictureUrl(filePath);
        efunShareEntity.setShareType(EfunShareType.EFUN_SHARE_DISCORD);
        efunShareEntity.setDiscordShareType(type);
        efunShareEntity.setEfunShareCallback(efunShareCallback);
        return efunShareEntity;
    }
}
