// Settings of the sign-in SDK stand-ins (Facebook, Google, HMS, HONOR, Twitter, VK): each signs in
// at once with the account that the app's string resources stub_<provider>_* give
// (res/values/third.xml), as a device signed in to that provider would.
package com.brimemex.stubs;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public final class StubAccounts {
    private StubAccounts() {
    }

    /** The setting name, "" if the app has none. */
    public static String get(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The setting, or an exception saying the device has no account of that provider. */
    public static String require(Context context, String name) {
        String value = get(context, name);
        if (TextUtils.isEmpty(value)) {
            throw new IllegalStateException("No account signed in on this device (setting " + name + ")");
        }
        return value;
    }

    /** A new token for one sign-in. */
    public static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
