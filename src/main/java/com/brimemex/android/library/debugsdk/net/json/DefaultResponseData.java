package com.brimemex.android.library.debugsdk.net.json;

/**
 * Answer with no content.
 */
public class DefaultResponseData {
}
