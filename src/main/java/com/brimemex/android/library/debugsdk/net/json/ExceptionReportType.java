/*
 * Declares an empty interface with no methods or constants, so it can serve only as a type marker.
 */
package com.brimemex.android.library.debugsdk.net.json;

public interface ExceptionReportType {
}
