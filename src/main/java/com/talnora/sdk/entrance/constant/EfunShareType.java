package com.talnora.sdk.entrance.constant;

/** Where a share goes. */
public enum EfunShareType {
	EFUN_SHARE_DISCORD
}
