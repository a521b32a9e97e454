package com.brimemex.android.library.debugsdk.net.json;

/**
 * Answer to one manual file report; nothing in it is read.
 */
public class ManualReportData {
}
