/*
 * Holds compile-time constants that describe this library's build: debug flag off, release build
 * type, package name, version code and name, and an empty flavor.
 */
package com.brimemex.android.library.debugsdk;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.brimemex.android.library.debugsdk";
  @Deprecated
  public static final String PACKAGE_NAME_LEGACY = "com.brimemex.android.library.debugsdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.5.0.0";
  public static final String FLAVOR = "";
}
