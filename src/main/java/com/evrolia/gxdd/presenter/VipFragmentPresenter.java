/*
 * Holds no state or behavior: the constructor takes a fragment and a context and keeps neither.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.huhu.fragment.VIPFragment;

public class VipFragmentPresenter extends BasePresenter<Object> {
    public VipFragmentPresenter(VIPFragment fragment, Context context) {
    }
}
