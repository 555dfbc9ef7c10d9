/*
 * Base fragment for HeaderPageFragment pages: inflates its layout once, binds ButterKnife and
 * calls initViews, then reuses that view on later onCreateView calls.
 */
package com.evrolia.gxdd.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;

public abstract class BaseViewPagerFragment extends HeaderPageFragment {
    public View rootView;
    private Unbinder unbinder;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // Reusing rootView requires removing it from its previous parent first, since a view
            // can belong to only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unbinder is still null if onCreateView never ran; the resulting exception is caught
            // and only logged.
            unbinder.unbind();
        } catch (Exception ex) {
            LogUtil.logError(ex.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
