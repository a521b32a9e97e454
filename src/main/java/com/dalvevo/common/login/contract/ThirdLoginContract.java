/*
 * Adds nothing to LoginContract.View; third-party login screens use its callbacks unchanged.
 */
package com.dalvevo.common.login.contract;

public interface ThirdLoginContract {

    interface View extends LoginContract.View {
    }
}
