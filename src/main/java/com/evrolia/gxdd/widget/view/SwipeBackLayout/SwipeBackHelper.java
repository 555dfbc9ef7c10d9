/*
 * Turns the swipe-back gesture of a HorizontalSwipeBackActivity's SwipeBackLayout on and off.
 * Every public setter funnels into setSwipeBackEnabled with the same boolean.
 */
package com.evrolia.gxdd.widget.view.SwipeBackLayout;

import com.yangl.swipeback.ui.HorizontalSwipeBackActivity;

/**
 * 开关页面的侧滑返回（作用于 HorizontalSwipeBackActivity 的 SwipeBackLayout）。
 * 有横向翻页的页面只在第一页打开侧滑，其余页留给 ViewPager。
 */
public class SwipeBackHelper {

    private HorizontalSwipeBackActivity activity;

    public SwipeBackHelper(HorizontalSwipeBackActivity activity) {
        this.activity = activity;
    }

    public void setSwipeBackEnabled(boolean enable) {
        // Only the gesture is switched; the layout itself stays in place.
        activity.getSwipeBackLayout().setSwipeGestureEnable(enable);
    }

    /**
     * Alias of setSwipeBackEnabled.
     */
    public void setSwipeBackEnable(boolean enable) {
        setSwipeBackEnabled(enable);
    }

    /**
     * Alias of setSwipeBackEnabled.
     */
    public void setSwipeEnabled(boolean enable) {
        setSwipeBackEnabled(enable);
    }

    // MyDownActivity：第一页（已下载）传 true，其余页 false，同上
    public void setEditMode(boolean editMode) {
        setSwipeBackEnabled(editMode);
    }
}
