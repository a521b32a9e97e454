/*
 * Adds three more server calls that reuse ApiClient's run, post, put and cosHeader. They queue on
 * the same single thread as ApiClient's own calls and call back there.
 */
package com.brimemex.android.library.debugsdk.api;

import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.net.json.DefaultResponseData;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigData;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigJSON;
import com.brimemex.android.library.debugsdk.net.json.ManualReportData;
import com.brimemex.android.library.debugsdk.net.json.ManualReportJSON;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionReportJson;
import com.brimemex.android.library.debugsdk.open.DLogConfig;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The calls of manual reports and user exceptions, through ApiClient's host and thread.
 */
public class ApiService {
    private static final ApiService sInstance = new ApiService();
    private final ApiClient api = ApiClient.getInstance();

    public static ApiService getInstance() {
        return sInstance;
    }

    /**
     * The answer's data becomes a ManualConfigData; a non-zero code or HTTP error reaches
     * onFailure.
     */
    public void requestManualConfig(final DLogConfig config, ApiCallback<ManualConfigData> callback) {
        api.run(callback, new Callable<ManualConfigData>() {
            @Override
            public ManualConfigData call() throws Exception {
                return api.post(ApiClient.PATH_MANUAL_CONFIG, ManualConfigJSON.fromConfig(config, ApiClient.context()), ManualConfigData.class);
            }
        });
    }

    /**
     * Reports the model's current file, put first unless it already failed. The first file's call
     * gives every file its object key.
     */
    public void uploadManualFile(final DLogConfig config, final CosFileModel model, ApiCallback<ManualReportData> callback) {
        api.run(callback, new Callable<ManualReportData>() {
            @Override
            public ManualReportData call() throws Exception {
                // Only the call for index 0 fetches the prefix, so the caller must start with the
                // first file and keep the same model for the later ones.
                if (model.getCurrentIndex() == 0) {
                    model.setUploadPaths(api.cosHeader(config));
                }
                // A failed file skips the put but still goes through the same report post as the
                // others.
                if (!model.isCurrentFailed()) {
                    api.put(model.getCurrentPath(), model.getCurrentFile());
                }
                return api.post(ApiClient.PATH_MANUAL_REPORT, ManualReportJSON.fromModel(model, ApiClient.context()), ManualReportData.class);
            }
        });
    }

    /**
     * The whole list goes in one body; the answer carries nothing to read.
     */
    public void reportUserExceptions(final DLogConfig config, final List<UserExceptionAction> actions, ApiCallback<DefaultResponseData> callback) {
        api.run(callback, new Callable<DefaultResponseData>() {
            @Override
            public DefaultResponseData call() throws Exception {
                return api.post(ApiClient.PATH_USER_EXCEPTION, UserExceptionReportJson.fromConfig(config, actions, ApiClient.context()), DefaultResponseData.class);
            }
        });
    }
}
