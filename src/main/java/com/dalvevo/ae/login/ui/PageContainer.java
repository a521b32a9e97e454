package com.dalvevo.ae.login.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui4.fragment.EnterPhoneAccountFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.IndexFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.WelcomeFragment;
import com.dalvevo.ae.login.ui.ui5.aegb.fragment.SwitchAccountFragment;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.util.SPUtil;

/**
 * The activity of the login pages (AeUiEntrance.login starts it): one page at a time fills it, each
 * page started by another is on the back stack under its tag. Back leaves the first page with the
 * LoginListener's onCancel.
 */
public class PageContainer extends FragmentActivity {
    /**
     * The v5-2 flow LoginFlowPlatform opens: "switch" (switch account) or "bind" (the guest's
     * phone bind, whose back-out goes to the MacBindAccountCallback).
     */
    public static final String EXTRA_FLOW = "v5-2 flow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, firstPage()).commit();
        }
    }

    /**
     * Login UI v5-1: the ui5 login page. Login UI v4: the welcome page auto-logs in with the saved
     * session, unless the user logged out (login_status 2) or nothing is saved.
     */
    private Fragment firstPage() {
        // The page of the v5-2 flow named first.
        String flow = getIntent().getStringExtra(EXTRA_FLOW);
        if ("switch".equals(flow)) {
            return new SwitchAccountFragment();
        } else if ("bind".equals(flow)) {
            Bundle args = new Bundle();
            args.putInt("sign", 0);
            args.putString("loginType", "mac");
            Fragment phone = new EnterPhoneAccountFragment();
            phone.setArguments(args);
            return phone;
        }
        if ("v5-1".equals(AeHelper.getLoginUiType(this))) {
            return new com.dalvevo.ae.login.ui.ui5.ae.fragment.IndexFragment();
        }
        String loginType = DataManager.getNativeLoginType(this);
        if (SPUtil.getInt(this, "Efun.db", "login_status") != 2 && !TextUtils.isEmpty(loginType)) {
            Bundle args = new Bundle();
            args.putString("loginType", loginType);
            Fragment welcome = new WelcomeFragment();
            welcome.setArguments(args);
            return welcome;
        }
        return new IndexFragment();
    }

    /**
     * Shows fragment instead of the current page; tag names it and its back-stack entry.
     */
    public void addFragmentWithAnimate(Fragment fragment, String tag, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * As addFragmentWithAnimate; addFragment reports to target with requestCode.
     */
    @SuppressWarnings("deprecation")
    public void addFragmentForResult(Fragment addFragment, Fragment targetFragment, String tag, int requestCode) {
        addFragment.setTargetFragment(targetFragment, requestCode);
        addFragmentWithAnimate(addFragment, tag, addFragment.getArguments());
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return;
        }
        finish();
        if ("bind".equals(getIntent().getStringExtra(EXTRA_FLOW))) {
            SharedManager.getInstance().getMacBindAccountCallback().onFail();
            return;
        }
        DataManager.cancelCallback();
    }
}
