package com.dalvevo.common.base;

import android.content.Context;

/**
 * What every presenter needs from its screen.
 */
public interface BaseView {
    Context context();

    void toast(CharSequence msg);

    void showLoading();

    boolean hideLoading();
}
