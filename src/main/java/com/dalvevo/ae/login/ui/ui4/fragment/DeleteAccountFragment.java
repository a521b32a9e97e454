/*
 * The view shows the saved user id. A tap passes that id and the access token from DataManager to
 * the presenter's deleteAccount, with no confirm step in this code. accountDone closes the page
 * through finishFragment. If nothing is saved, both values are "", because DataManager's getters
 * return "" rather than null.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.view.View;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.ui.ui4.view.DeleteAccountView;
import com.dalvevo.common.login.contract.AccountContract;
import com.dalvevo.common.login.presenter.AccountPresenter;

/**
 * Deletes the account of the last login (the user id and token the host saved with loginAuth):
 * the account goes into cancellation, which its next login can undo.
 */
public class DeleteAccountFragment extends BaseFragment implements AccountContract.View {

    private DeleteAccountView deleteAccountView;
    private final AccountPresenter accountPresenter = new AccountPresenter();

    @Override
    protected View getContentView() {
        return new DeleteAccountView(mContext, DataManager.getUserId(mContext));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        accountPresenter.attachView(this);
        deleteAccountView = (DeleteAccountView) mView;
    }

    @Override
    protected void initListeners() {
        deleteAccountView.getBtnDelete().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id and token are read again at click time rather than cached from getContentView.
        accountPresenter.deleteAccount(DataManager.getUserId(mContext), DataManager.getAccessToken(mContext));
    }

    /**
     * Left empty: deletion sends no codes.
     */
    @Override
    public void codeSent(String way) {

    }

    @Override
    public void accountDone(String msg) {
        finishFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountPresenter.detachView();
    }
}
