/*
 * Adds no state or behavior to BasePresenter; the constructor does nothing.
 */
package com.evrolia.gxdd.presenter;

import com.evrolia.gxdd.base.BasePresenter;

/**
 * 空的Presenter
 */
public class EmptyPresenter extends BasePresenter<Object> {
    public EmptyPresenter() {
    }
}
