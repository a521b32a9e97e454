package com.wellevia.framework.base.device;

/**
 * Receives the device ID once it is known.
 */
public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String deviceId);
}
