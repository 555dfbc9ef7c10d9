/*
 * Reads the default display's size in pixels through the window manager, with one method for
 * height and one for width, each filling a fresh DisplayMetrics.
 */
package com.evrolia.gxdd.widget.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
    public static int  getScreenHeight(Context activity)
    {
        // The Context must supply WINDOW_SERVICE, and the cast takes that service to be a
        // WindowManager.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    // 获取屏幕宽度
    public static int  getScreenWidth(Context activity)
    {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
