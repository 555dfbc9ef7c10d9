/*
 * Wraps one CoolIndicator that fills the frame, so start() and complete() map straight onto its
 * p() and m().
 */
package com.evrolia.gxdd.widget.view.CoolIndicator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包一个 CoolIndicator，作为 AgentWeb 的进度指示：页面开始 start()，结束 complete()。
 */
public class CoolIndicatorLayout extends FrameLayout {

    private CoolIndicator indicator;

    public CoolIndicatorLayout(Context context) {
        super(context);
        indicator = new CoolIndicator(context);
        // Fixes the scale at 100, so p() stops at 90.
        indicator.setMax(100);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void start() {
        indicator.p();
    }

    public void complete() {
        indicator.m();
    }
}
