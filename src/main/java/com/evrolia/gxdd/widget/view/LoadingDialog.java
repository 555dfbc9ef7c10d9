/*
 * Wraps one PopupWindow built in the constructor: show drops it below an anchor view, dismiss
 * closes it, and setOnDismissListener passes the window's close event on to a DismissListener. The
 * transparent background and outside-touchable flag together let a tap outside the popup close it.
 */
package com.evrolia.gxdd.widget.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow 包装：在锚点 View 下方弹出，点外部关闭。
 */
public class LoadingDialog {

    public interface DismissListener {
        void onDismiss();
    }

    private PopupWindow popupWindow;

    public LoadingDialog(View contentView, int width, int height, int animationStyle, boolean focusable) {
        // focusable goes straight to the PopupWindow; when it is true the popup takes key input,
        // including Back.
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setAnimationStyle(animationStyle);
        // 设置背景后点外部才能关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Puts the popup's top-left corner at the anchor's bottom-left, moved by xOff and yOff pixels.
     */
    public void show(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void setOnDismissListener(final DismissListener listener) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, whether from dismiss() or an outside tap. listener must not
                // be null, because it is called here without a check.
                listener.onDismiss();
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
