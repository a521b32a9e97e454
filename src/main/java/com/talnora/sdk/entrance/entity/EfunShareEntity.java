/*
 * Mutable holder for one share request; every field starts null and the setters store what they
 * get without checks, so the code performing the share must handle any that stay unset.
 */
package com.talnora.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.talnora.interfaces.feature.share.util.EfunDiscordShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;

/**
 * What to share and where: text, local pictures or a local file path, the target and the
 * caller's callback.
 */
public class EfunShareEntity {
	private String shareContent;
	private EfunShareType shareType;
	private EfunDiscordShare.DiscordShareType discordShareType;
	/**
	 * Held only to be handed on; nothing here calls it.
	 */
	private EfunShareCallback efunShareCallback;
	/**
	 * The array reference is stored and returned as passed, so changes the caller makes later show
	 * through.
	 */
	private Bitmap[] localPictureBitmaps;
	/**
	 * A path kept as text; nothing here checks that it exists.
	 */
	private String shareLocalPictureUrl;

	public String getShareContent() {
		return shareContent;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public EfunShareType getShareType() {
		return shareType;
	}
	public void setShareType(EfunShareType shareType) {
		this.shareType = shareType;
	}
	public EfunDiscordShare.DiscordShareType getDiscordShareType() {
		return discordShareType;
	}
	public void setDiscordShareType(EfunDiscordShare.DiscordShareType discordShareType) {
		this.discordShareType = discordShareType;
	}
	public EfunShareCallback getEfunShareCallback() {
		return efunShareCallback;
	}
	public void setEfunShareCallback(EfunShareCallback efunShareCallback) {
		this.efunShareCallback = efunShareCallback;
	}
	public Bitmap[] getLocalPictureBitmaps() {
		return localPictureBitmaps;
	}
	public void setLocalPictureBitmaps(Bitmap[] localPictureBitmaps) {
		this.localPictureBitmaps = localPictureBitmaps;
	}
	public String getShareLocalPictureUrl() {
		return shareLocalPictureUrl;
	}
	public void setShareLocalPictureUrl(String shareLocalPictureUrl) {
		this.shareLocalPictureUrl = shareLocalPictureUrl;
	}
}
