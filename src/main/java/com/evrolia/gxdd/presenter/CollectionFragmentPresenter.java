/*
 * Holds no state or behavior: the constructor takes a fragment and a context and keeps neither.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.huhu.fragment.CollectionFragment;

public class CollectionFragmentPresenter extends BasePresenter<Object> {
    public CollectionFragmentPresenter(CollectionFragment fragment, Context context) {
    }
}
