/*
 * Base for the login pages. It keeps the host activity as mContext and builds the page from
 * getContentView. Once the activity is created, it runs initData, initViews and initListeners in
 * that order, so subclasses can rely on mView being set. It also gives them navigation through the
 * host, which must be a PageContainer, plus a shared progress dialog for showLoading and
 * hideLoading, resource-based toasts and a double-click check.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvevo.ae.login.ui.PageContainer;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.common.base.BaseView;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.PackageUtil;
import com.dalvevo.util.ResourceUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseView {

    public Context mContext;
    protected View mView;
    protected String appPlatform;
    protected String version;
    protected String packageName;
    protected String language;

    /**
     * Static, so every fragment shares it. Each onActivityCreated replaces it with a new dialog
     * bound to that fragment's context, and showLoading and hideLoading act on the newest one.
     */
    public static  ProgressDialog progressDialog;
    private long DELAY_TIME = 1000;
    /**
     * Static as well, so the double-click window is shared across all fragments.
     */
    private static long lastClickTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Holds the activity rather than the context argument; showLoading casts mContext to
        // Activity.
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appPlatform = ConfigUtil.getAppPlatform(mContext);
        version = PackageUtil.getVersionName(mContext);
        packageName =PackageUtil.getPackageName(mContext);
        // language becomes the prefix of the resource names that toast(String) looks up.
        language = AeHelper.getOldLanguage(mContext).toLowerCase();
        mView = getContentView();
        return mView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(AeHelper.getString(mContext, "progress_msg"));
        // Runs after the progress dialog exists and after onCreateView has set mView, so the init
        // methods can use both.
        initData();
        initViews();
        initListeners();
    }

    protected abstract View getContentView();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    public void onClick(View v) {

    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * msg is a resource name suffix. Example: language "xx" and "toast_empty_account" looks up
     * "xx_toast_empty_account". An empty language or msg shows nothing; a msg that names no
     * resource (a server's message) shows as it is.
     */
    public void toast(String msg) {
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(msg)) {
            String text = ResourceUtil.getStringByName(mContext, language + "_" + msg);
            Toast.makeText(mContext, TextUtils.isEmpty(text) ? msg : text, Toast.LENGTH_SHORT).show();
        }
    }

    public void finishFragment() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void backToFragment(String fragment) {
        if (getActivity() != null) {
            // Pops down to the entry with this name and keeps that entry, since the flags are 0.
            getActivity().getSupportFragmentManager().popBackStack(fragment, 0);
        }
    }

    public void startFragment(Fragment fragment, String tag) {
        startFragment(fragment, tag, new Bundle());
    }

    public void startFragment(Fragment fragment, String tag, Bundle args) {
        if (getActivity() != null) {
            ((PageContainer) getActivity()).addFragmentWithAnimate(fragment, tag, args);
        }
    }

    public void startFragment(Fragment fragment, String tag, int sign) {
        Bundle bundle = new Bundle();
        bundle.putInt("sign", sign);
        startFragment(fragment, tag, bundle);
    }

    public void startFragment(Fragment fragment, String tag, int sign, Bundle args) {
        // Writes sign into the caller's bundle in place, so args must be non-null.
        args.putInt("sign", sign);
        startFragment(fragment, tag, args);
    }

    public void startFragmentForResult(Fragment addFragment, Fragment targetFragment, String tag, int requestCode) {
        if (getActivity() != null) {
            ((PageContainer) getActivity()).addFragmentForResult(addFragment, targetFragment, tag, requestCode);
        }
    }

    @Override
    public Context context() {
        return mContext;
    }

    @Override
    public void toast(CharSequence charSequence) {
        Toast.makeText(mContext, charSequence, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // The dialog is shown only while the activity is alive and attached to its window, and
        // only when it is not already showing.
        if (AeUiHelper.isActivityAlive(((Activity) mContext)) && AeUiHelper.isAddToWindow(((Activity) mContext))) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public boolean hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Always returns true, whether or not a dialog was dismissed.
        return true;
    }

    public boolean isFastDoubleClick() {
        try {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // A click is a double click when it comes more than 0 and less than DELAY_TIME ms
            // after the last counted click, and only counted clicks update lastClickTime. Example:
            // clicks at t, t+600 and t+1100 ms: the second returns true, and the third counts
            // because it comes 1100 ms after t.
            if ( 0 < timeD && timeD < DELAY_TIME) {
                return true;
            }
            lastClickTime = time;
        } catch (Exception e) {
        }
        return false;
    }

}
