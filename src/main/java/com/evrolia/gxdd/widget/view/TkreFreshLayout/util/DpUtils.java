/*
 * Converts dp to pixels by delegating to DensityUtil.dip2px, so its rounding applies.
 */
package com.evrolia.gxdd.widget.view.TkreFreshLayout.util;

import android.content.Context;

import com.evrolia.gxdd.widget.screen.DensityUtil;

/**
 * dp 与 px 换算
 */
public class DpUtils {

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
