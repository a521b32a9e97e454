package com.brimemex.android.library.debugsdk.net.json;

/**
 * A path the server asks for, relative to the app's external files directory.
 */
public class ManualConfigPathInfo {
    private String path;

    public String getPath() {
        return path;
    }
}
