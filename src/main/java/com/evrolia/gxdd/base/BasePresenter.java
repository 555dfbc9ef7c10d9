/*
 * Holds the attached view in a WeakReference, so the presenter does not keep the screen alive;
 * detachView clears it.
 */
package com.evrolia.gxdd.base;

import java.lang.ref.WeakReference;

public class BasePresenter<T> {
    protected WeakReference<T> viewRef;

    public void attachView(T view){
        viewRef = new WeakReference<T>(view);
    }

    public void detachView(){
        if(viewRef != null){
            viewRef.clear();
        }
    }
}
