/*
 * Callback from MyScrollView with the view and its new and previous scroll offsets.
 */
package com.evrolia.gxdd.huhu.scrollview;

public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
