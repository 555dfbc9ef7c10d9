/*
 * Reads screen and status-bar sizes in pixels and switches an activity's status bar to a
 * transparent, edge-to-edge style. The size helpers query the default display's DisplayMetrics
 * through WindowManager, while the status-bar height comes from the platform's own dimension
 * resource.
 */
package com.evrolia.gxdd.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**屏幕相关工具操作类
 */
public class ScreenUtil {
    /**
     * 得到状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Stays -1 when the platform dimension cannot be found, so callers can tell a missing
        // value from a real height.
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 获取屏幕最小边
     */

    public static int getMinScreenSize(Context context) {
        DisplayMetrics metrics = null;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception ex) {
            LogUtil.logError(ex.getMessage());
        }
        // Returns the shorter side in either orientation, e.g. 1080 for a 1080×2340 or a 2340×1080
        // display.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = null;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception ex) {
            LogUtil.logError(ex.getMessage());
        }
        return metrics.widthPixels;
    }

    /**
     * 设置沉浸式状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {
        // From API 26 the bar is made transparent and content is laid out beneath it. Older
        // versions instead hide the status bar with FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);

            WindowManager.LayoutParams attributes = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the window may also lay out into display-cutout areas on the short
                // edges.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Changes to the fetched LayoutParams only take effect once written back through
            // setAttributes.
            window.setAttributes(attributes);
            int systemUi = window.getDecorView().getSystemUiVisibility();
            // ORing into the current flags keeps any flags set elsewhere. LIGHT_STATUS_BAR
            // requests dark status icons, and LAYOUT_FULLSCREEN lets content extend under the bar.
            systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(systemUi);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


}
