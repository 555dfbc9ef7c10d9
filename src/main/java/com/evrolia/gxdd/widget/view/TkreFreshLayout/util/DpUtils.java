package com.evrolia.gxdd.widget.view.TkreFreshLayout.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DpUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
