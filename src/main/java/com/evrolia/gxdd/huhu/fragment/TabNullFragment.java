/*
 * Supplies a lazily loaded fragment that only inflates the fragment_tabnull layout and sets up no
 * views, data or listeners.
 */
package com.evrolia.gxdd.huhu.fragment;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseLazyFragment;

public class TabNullFragment extends BaseLazyFragment {

    public static TabNullFragment newInstance() {
        return new TabNullFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tabnull;
    }

    @Override
    public void initView() {

    }
}
