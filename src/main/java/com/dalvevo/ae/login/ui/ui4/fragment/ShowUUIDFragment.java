/*
 * Shows this device's UUID inside a formatted resource string and copies it to the clipboard when
 * the copy button is pressed.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.view.View;
import android.widget.Toast;

import com.dalvevo.ae.login.ui.ui4.view.ShowUUIDView;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.util.DeviceUtil;

public class ShowUUIDFragment extends BaseFragment {

    private ShowUUIDView showUUIDView;
    private String uuid;

    @Override
    protected View getContentView() {
        return new ShowUUIDView(mContext);
    }

    @Override
    protected void initViews() {
        showUUIDView = (ShowUUIDView) mView;
        // The UUID is read once and kept, so the copied value matches the one displayed.
        uuid = DeviceUtil.getUUID(mContext);
        String content = String.format(AeHelper.getString(mContext, "device_uuid"), uuid);
        showUUIDView.getTvUUID().setText(content);
    }

    @Override
    protected void initListeners() {
        showUUIDView.getBtnCopy().setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == showUUIDView.getBtnCopy()) {
            // The toast is shown before the copy runs.
            Toast.makeText(mContext, AeHelper.getString(mContext, "toast_uuid_copyed"), Toast.LENGTH_LONG).show();
            AeHelper.copy(mContext, uuid);
        }
    }
}
