/*
 * Hides the soft keyboard for an activity by asking InputMethodManager to close input bound to one
 * of its window tokens.
 */
package com.evrolia.gxdd.widget.view.SwipeBackLayout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 侧滑、提交前收起软键盘
 */
public class SwipeBackUtils {

    public static void apply(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the call has a
        // window to act on.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
