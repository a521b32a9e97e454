// Stand-in for HMS Account Kit (com.huawei.hms:hwid; not served here): its sign-in service signs
// in at once with the HUAWEI ID of the settings stub_hms_union_id and stub_hms_user_name.
package com.huawei.hms.support.account;

import android.app.Activity;

import com.brimemex.stubs.StubAccounts;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return () -> {
            try {
                return Tasks.forResult(new AuthAccount(StubAccounts.require(activity, "stub_hms_union_id"),
                        StubAccounts.get(activity, "stub_hms_user_name")));
            } catch (IllegalStateException e) {
                return Tasks.forException(e);
            }
        };
    }
}
