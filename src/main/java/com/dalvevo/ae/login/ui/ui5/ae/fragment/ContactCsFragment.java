/*
 * Loads the customer-service FAQ page into the view's WebView and closes the fragment when back is
 * pressed. The URL is built once in initViews from the configured domain, the page suffix, and
 * language, platform and screen-orientation query parameters.
 */
package com.dalvevo.ae.login.ui.ui5.ae.fragment;

import android.view.View;

import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui5.ae.view.ContactCsView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.LogUtil;

/**
 * 联系客服
 */
public class ContactCsFragment extends BaseFragment {
    private ContactCsView contactCsView;
    public static final String CONTACT_CS_URL_SUFFIX = "sdkfaq/index.html";

    @Override
    protected View getContentView() {
        return new ContactCsView(mContext);
    }

    @Override
    protected void initViews() {
        contactCsView = (ContactCsView) mView;
        loadPage();
        AeApmHelper.logEvent(getContext(), "s33080");
    }

    private void loadPage() {
        String areaDesc = ConfigUtil.getPlatform(mContext);
        String orientation = AeUiHelper.getInstance(mContext).isPortrait() ? "portrait" : "landscape";
        // With domain D, language l, platform p and a portrait screen, this gives D +
        // "sdkfaq/index.html?language=l&areaDesc=p&screen=portrait". The domain is joined without
        // a separator, so it must end with a slash.
        String url = DomainHelper.getDomain(mContext, "efunPlatformWebPreferredUrl")
                + CONTACT_CS_URL_SUFFIX + "?language=" + language + "&areaDesc=" + areaDesc
                + "&screen=" + orientation;
        contactCsView.getWebView().loadUrl(url);
        LogUtil.d("Contact CS : " + url);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        contactCsView.getBackBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == contactCsView.getBackBtn()) {
            finishFragment();
        }
    }
}
