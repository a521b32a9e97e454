/*
 * Help menu: most buttons open another fragment. The upgrade button first checks whether this
 * device is already bound to an account. A MacBindInfo cached in SharedManager answers directly;
 * otherwise the device UUID is sent to CheckBindPresenter once storage permission allows reading
 * it. setBindMessage then caches the reply and routes the same way. A bound device gets a dialog
 * offering login to that account, routed by the account's format.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.dalvevo.ae.login.bean.MacBindInfo;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui4.view.HelpCenterView;
import com.dalvevo.ae.login.ui.ui5.ae.fragment.ContactCsFragment;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.common.login.presenter.CheckBindPresenter;
import com.dalvevo.third.FirebaseProxy;
import com.dalvevo.util.DeviceUtil;

public class HelpCenterFragment extends BaseFragment implements CheckBindContract.View {

    private HelpCenterView helpCenterView;

    private CheckBindPresenter checkBindPresenter = new CheckBindPresenter();


    @Override
    protected View getContentView() {
        return new HelpCenterView(mContext);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        checkBindPresenter.attachView(this);
        helpCenterView = (HelpCenterView)mView;

        FirebaseProxy.logEvent(getActivity(), "enter_help_fragment", null);
    }

    @Override
    protected void initListeners() {
        helpCenterView.getBtnBindEmail().setOnClickListener(this);
        helpCenterView.getBtnChangePwd().setOnClickListener(this);
        helpCenterView.getBtnContactCS().setOnClickListener(this);
        // The upgrade button may be absent from the view, so its listener is set only when it
        // exists.
        if(helpCenterView.getBtnUpgrade()!=null) {
            helpCenterView.getBtnUpgrade().setOnClickListener(this);
        }
        helpCenterView.getBtnUUID().setOnClickListener(this);
        helpCenterView.getBtnDeleteAccount().setOnClickListener(this);
        helpCenterView.getBtnPrivacyPolicy().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == helpCenterView.getBtnBindEmail()){
            // ChooseBindMethodFragment is opened with 1 here, 2 for change-password and 0 from the
            // upgrade path.
            startFragment(new ChooseBindMethodFragment(), "choose_bind_method_fragment", 1);

        }else if (v == helpCenterView.getBtnChangePwd()){
            startFragment(new ChooseBindMethodFragment(), "choose_bind_method_fragment", 2);

        }else if (v == helpCenterView.getBtnContactCS()){
            startFragment(new ContactCsFragment(), "contact_cs_fragment");

        }else if(v == helpCenterView.getBtnUpgrade()){
            MacBindInfo macBindInfo = SharedManager.getInstance().getMacBindInfo();
            if(macBindInfo == null){
                // 设备绑定信息未缓存时，需读取UUID查询绑定情况
                if(DeviceUtil.isPrivateUUID(mContext) || PermissionHelper.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
                }else{
                    // Request code 32 must match the check in onRequestPermissionsResult, which
                    // repeats the bind query on grant.
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 32);
                }

            }else{
                if(macBindInfo.isHasBound()) {
                    showHasBoundDialog(macBindInfo.getUserName());
                }else{
                    startFragment(new ChooseBindMethodFragment(), "choose_bind_method_fragment", 0);
                }
            }
        }else if(v==helpCenterView.getBtnUUID()){
            startFragment(new ShowUUIDFragment(), "show_fragment_fragment");

        }else if (helpCenterView.getBtnDeleteAccount()!=null && v == helpCenterView.getBtnDeleteAccount()){
            startFragment(new DeleteAccountFragment(), "delete_account_fragment");
        }else if(helpCenterView.getBtnPrivacyPolicy()!=null && v==helpCenterView.getBtnPrivacyPolicy()){
            Bundle bundle = new Bundle();
            bundle.putString("agreementType", "secretAgreement");
            startFragment(new UserAgreementFragment(), "user_agreement_fragment", bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 32) {
            // Null or empty grantResults, as when the request is interrupted, count as a denial
            // and lead to the deny dialog.
            if (grantResults != null && grantResults.length >= 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
            } else {
                PermissionHelper.showPermissionDenyDialog(this, requestCode, permissions,
                                                          grantResults);
            }
        }
    }

    private void showHasBoundDialog(final String userName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The bound user name is put into the string through String.format.
        builder.setMessage(String.format(AeHelper.getString(mContext, "dialog_has_bound"), userName));
        builder.setPositiveButton(AeHelper.getString(mContext, "btn_login_immediately"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("account", userName);
                // 手机账号形如 区号-号码
                if(userName.matches("^\\d+-\\d+$")) {
                    startFragment(new EnterPhonePasswordFragment(), "enter_phone_password_fragment", bundle);
                }else{
                    startFragment(new AccountLoginFragment(), "efun_login_fragment", 4, bundle);
                }
            }
        });
        builder.show();
    }

    @Override
    public void setBindMessage(CheckBindResponse.CheckBindBean bindBean){
        String userName = bindBean.getUserName();
        boolean bind = bindBean.isBind();
        MacBindInfo macBindInfo = new MacBindInfo(userName, bind);
        SharedManager.getInstance().setMacBindInfo(macBindInfo);
        if(bind){
            showHasBoundDialog(userName);
        }else{
            startFragment(new ChooseBindMethodFragment(), "choose_bind_method_fragment", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checkBindPresenter.detachView();
    }
}
