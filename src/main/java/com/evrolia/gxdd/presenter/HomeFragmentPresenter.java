/*
 * Keeps the fragment cast to HomeView, so it must implement that interface; loadHome just tells
 * the view to show its loading state.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.huhu.fragment.HomeFragment;
import com.evrolia.gxdd.view.HomeView;

public class HomeFragmentPresenter extends BasePresenter<HomeView> {
    private HomeView view;

    public HomeFragmentPresenter(HomeFragment fragment, Context context) {
        this.view = (HomeView) fragment;
    }

    public void loadHome() {
        this.view.showLoading();
    }
}
