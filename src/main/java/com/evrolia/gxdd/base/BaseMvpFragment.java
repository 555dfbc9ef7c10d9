/*
 * Adds a presenter to the lazy fragment: created and attached in onCreate and detached in
 * onDestroyView, while signMissing records whether BaseApp.getSign() was empty.
 */
package com.evrolia.gxdd.base;

import android.os.Bundle;

import com.evrolia.gxdd.BaseApp;

public abstract class BaseMvpFragment<V,T extends BasePresenter<V>> extends BaseLazyFragment {
    protected T presenter;
    /**
     * Set only in onCreate; a later sign-in does not reset it.
     */
    protected boolean signMissing = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseApp.getSign().equals("")){
            signMissing = true;
        }
        presenter = createPresenter();
        presenter.attachView((V)this);
    }

    protected abstract T createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
