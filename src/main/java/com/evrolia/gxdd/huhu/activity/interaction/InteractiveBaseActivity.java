/*
 * Makes each interactive screen full screen. onCreate runs the base setup first and then the
 * static helper. The helper sets the window's full-screen flag and, on KitKat and later, hides the
 * navigation bar with sticky immersive flags, so a swipe shows the bars only for a moment.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.evrolia.gxdd.base.BaseActivity;

public class InteractiveBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        NavigationBarStatusBar(this);  // 去除虚拟键

    }


    /**
     * Public and static, so any Activity can call it, not only subclasses. Calling it again just
     * reapplies the same flags to that activity's window and decor view.
     */
    public static void NavigationBarStatusBar(Activity activity) {
        // 全屏，隐藏状态栏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive sticky flag needs API 19, so older devices get only the full-screen window
        // flag set above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //4.4版本及以上，沉浸式隐藏虚拟按键
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

}
