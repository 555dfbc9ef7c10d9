/*
 * Abstract base fragment that binds a loading image and leaves the presenter to subclasses.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.widget.ImageView;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseMvpFragment;
import com.evrolia.gxdd.base.BasePresenter;

public abstract class WebViewFragment extends BaseMvpFragment {
    @BindView(R.id.iv_loading)
    public ImageView iv_loading;

    @Override
    protected BasePresenter createPresenter() {
        // Any call that reaches this version throws AbstractMethodError, so subclasses that need a
        // presenter must override it.
        throw new AbstractMethodError();
    }
}
