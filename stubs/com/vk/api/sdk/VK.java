// Stand-in for the VK SDK (com.vk:androidsdk 2.x; not served here): login signs in at once with
// the account of the settings stub_vk_user_id and stub_vk_email and hands the answer to the
// activity's onActivityResult, as the VK app would; onActivityResult makes it the token; execute
// runs API calls off the main thread and answers on it; logout forgets the token.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.stubs.StubAccounts;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.internal.ApiCommand;

import java.lang.reflect.Method;
import java.util.Collection;

public final class VK {
    private static final int AUTH_REQUEST_CODE = 282;
    private static Context context;
    /**
     * Memory only: the real SDK stores the token across launches.
     */
    private static VKAccessToken token;

    private VK() {
    }

    /**
     * Calls the activity's onActivityResult itself, by reflection on a later main-thread turn,
     * where the real SDK starts VK's auth screen for a result.
     */
    public static void login(Activity activity, Collection<VKScope> scopes) {
        context = activity.getApplicationContext();
        String userId = StubAccounts.get(activity, "stub_vk_user_id");
        Intent answer = new Intent().putExtra("user_id", userId).putExtra("access_token", StubAccounts.token())
                .putExtra("secret", StubAccounts.token())
                .putExtra("email", StubAccounts.get(activity, "stub_vk_email"));
        int resultCode = userId.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult",
                        int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, AUTH_REQUEST_CODE, resultCode, answer);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
            return true;
        }
        token = new VKAccessToken(Integer.parseInt(data.getStringExtra("user_id")), data.getStringExtra("access_token"),
                data.getStringExtra("secret"), data.getStringExtra("email"));
        callback.onLogin(token);
        return true;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
    }

    public static <T> void execute(ApiCommand<T> command, VKApiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        VKApiManager manager = new VKApiManager(context, token);
        new Thread(() -> {
            try {
                T result = command.execute(manager);
                main.post(() -> callback.success(result));
            } catch (Exception e) {
                main.post(() -> callback.fail(e));
            }
        }).start();
    }
}
