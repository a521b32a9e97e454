/*
 * Screen to which CheckBindPresenter hands the bind state and name of a checked id.
 */
package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;
import com.dalvevo.common.login.bean.CheckBindResponse;

public interface CheckBindContract {

    interface View extends BaseView {
        void setBindMessage(CheckBindResponse.CheckBindBean bean);
    }
}
