package com.brimemex.projectt;

import android.app.Activity;
import android.util.Log;

import com.brimemex.android.library.debugsdk.open.DLog;
import com.dalvevo.third.appsflyer.AppsflyerApi;
import com.dalvevo.third.appsflyer.AppsflyerManager;
import com.onevcat.uniwebview.ActivitySDKService;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the SDKs meet the game: initSDK starts them, and the hooks hand Unity's calls on.
 */
public class MainSDKService extends SDKService {
    private static final String TAG = "MainSDKService";

    @Override
    protected void initSDK() {
        Activity activity = unity3DActivity;
        CrashReport.initCrashReport(activity.getApplicationContext(),
                ResUtilities.GetResStringByName(activity, "e_config_bugly_app_id"), PlatformHelper.isDebugMode(activity));
        new ActivitySDKService(activity);
        DLog.init_app(activity.getApplicationContext(), null);
        if (AppsflyerManager.isAvailable(activity)) {
            AppsflyerApi.init(activity.getApplicationContext());
        }
    }

    /** param: the event name. */
    @Override
    protected void RecordEvent(String eventID) {
        AppsflyerApi.trackEvent(unity3DActivity, eventID, null);
    }

    /** param: JSON with the fields of the same names; a field left out keeps its value. */
    @Override
    protected void OnRoleLogin(String param) {
        try {
            JSONObject role = new JSONObject(param);
            token = role.optString("token", token);
            userId = role.optString("userId", userId);
            serverName = role.optString("serverName", serverName);
            serverId = role.optInt("serverId", serverId);
            roleName = role.optString("roleName", roleName);
            roleId = role.optString("roleId", roleId);
            roleLevel = role.optInt("roleLevel", roleLevel);
            roleSex = role.optInt("roleSex", roleSex);
            roleProfession = role.optInt("roleProfession", roleProfession);
        } catch (JSONException e) {
            Log.e(TAG, "OnRoleLogin: bad param " + param);
        }
    }
}
