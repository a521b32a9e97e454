package com.talnora.sdk.entrance.constant;

/**
 *
 * 提示窗口,下载回调
 * */
public enum EfunDownloadEnum {
	/**
	 * The prompt-window download callback reports one of only these two outcomes.
	 */
	ERROR,				//失败
	SUCCESS				//成功
}
