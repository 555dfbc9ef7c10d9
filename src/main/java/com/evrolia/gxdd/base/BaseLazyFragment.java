/*
 * Reports real visibility changes through onFirstVisible, onVisible and onInvisible, combining
 * view creation, hidden state, the pager's user visible hint, and pause and resume.
 * dispatchVisibility drops repeats using the visible field, so each hook fires only on an actual
 * change. The inflated rootView is kept and reused when the view is recreated.
 */
package com.evrolia.gxdd.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrolia.gxdd.base.util.LogUtil;

public abstract class BaseLazyFragment extends Fragment {
    public View rootView;
    private Unbinder unbinder;
    protected boolean viewCreated = false;//view是否已创建
    protected boolean firstLoad = true;//第一次显示
    protected boolean visible = false;//是否显示

    public abstract int getLayoutId();

    public abstract void initView();

    protected  void onInvisible() {
    }

    protected void onFirstVisible() {
    }

    protected void onVisible() {
    }


    //当显示隐藏改变时调用，fragment第一次显示时一定会调用
    protected void dispatchVisibility(boolean visible) {
        // Repeated states are dropped; if onResume and setUserVisibleHint both report true,
        // onVisible runs once.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            // firstLoad makes onFirstVisible run once, just before the first onVisible.
            if (firstLoad) {
                firstLoad = false;
                onFirstVisible();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and bound once; later calls detach the kept rootView from its old parent, since
        // a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        viewCreated = true;//view已经创建

        LogUtil.logMessage("FragmentLifeCycle", "onCreateView !isHidden():" + (!isHidden()) + ", getUserVisibleHint():" + getUserVisibleHint());
        if (!isHidden() && getUserVisibleHint()) {//显示时调用
            dispatchVisibility(true);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unbinder.unbind();
        } catch (Exception ex) {
            LogUtil.logError(ex.getMessage());
        }
        viewCreated = false;
        // firstLoad is cleared as well, so a destroyed instance never reports a first visibility
        // again.
        firstLoad = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchVisibility(false);
        } else {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing reports invisible only for the page the user sees; onResume below reports it
        // visible again.
        if (visible && getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requiring firstLoad to be false leaves the first show to onCreateView.
        if (!firstLoad && !isHidden() && !visible && getUserVisibleHint()) {//非hidden并且visible的显示时调用
            dispatchVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//view未创建前第一次被滑动到显示状态时会调用
        super.setUserVisibleHint(isVisibleToUser);
        //setUserVisibleHint早于onCreate()
        if (viewCreated) {
            // Before the view exists the hint is only stored, and onCreateView reads it later
            // through getUserVisibleHint.
            if (isVisibleToUser && !visible) {
                dispatchVisibility(true);
            } else if (!isVisibleToUser && visible) {
                dispatchVisibility(false);
            }
        }
    }

}
