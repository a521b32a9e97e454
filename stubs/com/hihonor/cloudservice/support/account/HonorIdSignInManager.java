// Stand-in for the HONOR account SDK (HONOR ID sign-in; not served here, shapes as its HMS-like
// API): its sign-in service signs in at once with the HONOR ID of the settings
// stub_honor_union_id and stub_honor_open_id, with a new ID token each time.
package com.hihonor.cloudservice.support.account;

import android.app.Activity;

import com.brimemex.stubs.StubAccounts;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIdSignInService;
import com.hihonor.cloudservice.tasks.Tasks;

public final class HonorIdSignInManager {
    private HonorIdSignInManager() {
    }

    public static HonorIdSignInService getService(Activity activity, SignInOptions options) {
        return () -> {
            try {
                return Tasks.forResult(new SignInAccountInfo(StubAccounts.token(),
                        StubAccounts.require(activity, "stub_honor_open_id"),
                        StubAccounts.require(activity, "stub_honor_union_id")));
            } catch (IllegalStateException e) {
                return Tasks.forException(e);
            }
        };
    }
}
