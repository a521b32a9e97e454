/*
 * Gathers small stateless helpers for the login pages: permission checks, a dialog that sends the
 * player to the app's system settings after a refusal, and the web links of the privacy policy and
 * user agreement.
 */
package com.dalvevo.ae.login.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.dalvevo.common.manage.DomainHelper;

public class PermissionHelper {

    public static boolean hasSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every result is a grant (and there is one at least).
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Android delivers an empty array when a permission request is interrupted, so an empty
        // array counts as a refusal here.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells that the page needs the permission and offers the app's system settings to grant it.
     */
    public static void showPermissionDenyDialog(final Fragment fragment, int requestCode, String[] permissions,
                                                int[] grantResults) {
        final Context context = fragment.getActivity();
        // getActivity is null once the fragment is detached, and then no dialog is built.
        if (context == null) {
            return;
        }
        // The positive button's package: URI opens this app's own details page in system settings,
        // where the permission can be switched on.
        new AlertDialog.Builder(context)
                .setMessage(AeHelper.getString(context, "permission_deny"))
                .setPositiveButton(AeHelper.getString(context, "btn_settings"), (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton(AeHelper.getString(context, "ui5_btn_cancel"), null)
                .show();
    }

    public static String getPrivacyPolicy(Context context, String language) {
        // The domain is joined to the page name as it is, so it must end where the page name
        // begins. The language goes into the query unchanged.
        return DomainHelper.getDomain(context, "efunPlatformWebPreferredUrl") + "privacy.html?language=" + language;
    }

    public static String getUserProtocol(Context context, String language) {
        return DomainHelper.getDomain(context, "efunPlatformWebPreferredUrl") + "agreement.html?language=" + language;
    }
}
