/*
 * Creates the presenter in onCreate and attaches this activity cast to V, so subclasses must
 * implement V; the view is detached in onPause once the activity is finishing.
 */
package com.evrolia.gxdd.base;

import android.os.Bundle;

public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BaseActivity{
    protected T presenter;
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    protected abstract T createPresenter();

    @Override
    protected void onPause() {
        if (isFinishing()) {
            presenter.detachView();
        }
        super.onPause();
    }
}
