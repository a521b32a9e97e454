package com.dalvevo.common.login.presenter;

import com.dalvevo.common.base.BaseView;
import com.dalvevo.common.login.bean.BaseResponse;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.util.GsonUtil;

/**
 * Holds the screen a presenter reports to. Answers that arrive after detachView are dropped.
 */
public abstract class BasePresenter<V extends BaseView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * The body of an answer read as a T, or a failure: the transport's or an unreadable body's
     * reason, which is shown to the player.
     */
    protected abstract class Answer<T extends BaseResponse> {
        protected abstract void onAnswer(T response);

        protected void onFail(String msg) {
        }
    }

    /**
     * Shows the loading state until the answer arrives.
     */
    protected <T extends BaseResponse> ModelCallback answer(final Class<T> type, final Answer<T> answer) {
        mView.showLoading();
        return new ModelCallback() {
            @Override
            public void onModelResult(int tag, int code, String data) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                T response = code == 1000 ? GsonUtil.fromJson(data, type) : null;
                if (response == null || response.getCode() == null) {
                    String msg = code == 1000 ? "Unreadable answer: " + data : data;
                    mView.toast(msg);
                    answer.onFail(msg);
                } else {
                    answer.onAnswer(response);
                }
            }
        };
    }
}
