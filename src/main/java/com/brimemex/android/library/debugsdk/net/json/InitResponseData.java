package com.brimemex.android.library.debugsdk.net.json;

/**
 * The init answer: the main switch, the write and console levels, the upload switches, the user
 * exception interval (seconds) and which history logs to upload (1 the newest group, 2 all).
 */
public class InitResponseData {
    private boolean enableSdk;
    private int logWriteLevel;
    private int consoleDebugLevel;
    private boolean enableExtraFileUpload;
    private boolean enableUserException;
    private int userExceptionRealUploadTimeInterval;
    private int logFileUploadType;

    public boolean isEnableSdk() {
        return enableSdk;
    }

    public int getLogWriteLevel() {
        return logWriteLevel;
    }

    public int getConsoleDebugLevel() {
        return consoleDebugLevel;
    }

    public boolean isEnableExtraFileUpload() {
        return enableExtraFileUpload;
    }

    public boolean isEnableUserException() {
        return enableUserException;
    }

    public int getUserExceptionRealUploadTimeInterval() {
        return userExceptionRealUploadTimeInterval;
    }

    public int getLogFileUploadType() {
        return logFileUploadType;
    }
}
