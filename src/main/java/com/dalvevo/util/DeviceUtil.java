package com.dalvevo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * A private UUID (config e_config_uuid_private) lives in the app's own storage only; otherwise
     * it is also kept in shared storage, so that it outlives a reinstall, where the storage
     * permission allows.
     */
    public static boolean isPrivateUUID(Context context) {
        return "true".equalsIgnoreCase(ResourceUtil.getStringByName(context, "e_config_uuid_private"));
    }

    /**
     * The device id: made once, then the same on every call. It is also the guest (mac) login id.
     */
    public static String getUUID(Context context) {
        String uuid = SPUtil.getString(context, "Efun.db", "efun_uuid");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        File shared = null;
        if (!isPrivateUUID(context) && context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shared = new File(Environment.getExternalStorageDirectory(), ".efun/uuid");
        }
        try {
            if (shared != null && shared.isFile()) {
                uuid = new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8).trim();
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                if (shared != null && (shared.getParentFile().isDirectory() || shared.getParentFile().mkdirs())) {
                    Files.write(shared.toPath(), uuid.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "getUUID: shared storage " + e.getMessage());
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
        }
        SPUtil.putString(context, "Efun.db", "efun_uuid", uuid);
        return uuid;
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
