/*
 * Builder-configured AppCompatDialog: callers give the Builder a layout, size, gravity, cancel
 * behaviour and click handlers, then create() builds the dialog once and onCreate applies those
 * settings. The Builder keeps the created dialog and the dialog keeps its Builder, so show and
 * dismissDialog both consult builder.dialog. After dismissDialog clears that reference, show on
 * the old instance does nothing and the next create() builds a new CustomDialog.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrolia.gxdd.R;

/**
 * 基于AppCompatDialog的自定义Dialog
 **/
public class CustomDialog extends androidx.appcompat.app.AppCompatDialog {

    private Builder builder;

    public static final class Builder {
        /**
         * Inflated with a null parent, so attributes on the layout root that depend on a parent
         * are not applied; window size and gravity are set in onCreate instead.
         */
        public View view;
        private Context context;
        private boolean cancelableOnTouchOutside = true;
        private boolean cancelable = true;
        private CustomDialog dialog;
        /**
         * 0 means unset: onCreate only overrides the window size when the value is above zero.
         * Height has no setter here, so it stays 0.
         */
        private int width;
        private int height;
        private int gravity = Gravity.CENTER;//默认在中间
        /**
         * -1 makes create() fall back to the BaseDialog theme; no setter here changes it.
         */
        private int style = -1;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Dialog的视图
         *
         * @param layoutId view的resId
         * @return Builder
         */
        public Builder setContentView(int layoutId) {
            this.view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        /**
         * 设置Dialog的宽度
         *
         * @param width 宽度
         * @return Builder
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Call setContentView first; view is null until then and findViewById would throw. Ids
         * not found in the layout are silently ignored.
         */
        public Builder bindClick(int viewId, View.OnClickListener clickListener) {
            View v = view.findViewById(viewId);
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
            return this;
        }

        /**
         * Dialog的重力位置
         *
         * @param gravity Gravity
         * @return Builder
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 设置Dialog是否可以取消
         *
         * @param cancelable 是否可以取消
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            // Caches the dialog, so repeated calls return the same instance until dismissDialog
            // clears the field.
            if (dialog == null) {
                if (style != -1) {
                    dialog = new CustomDialog(this, style);
                } else {
                    dialog = new CustomDialog(this);
                }
            }
            return dialog;
        }

        public View getView() {
            return view;
        }
    }

    public void dismissDialog() {
        if (builder.dialog != null) {
            builder.dialog.dismiss();
            // Clearing the cached reference makes the next create() build a new dialog and turns
            // show() on this one into a no-op.
            builder.dialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read here rather than in create(), so Builder changes made after create()
        // but before the first show still take effect.
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        setCancelable(builder.cancelable);
        Window window = getWindow();
        if (window != null) {
            // A width or height of 0 or less leaves the theme's own value in place.
            WindowManager.LayoutParams params = window.getAttributes();
            if (builder.width > 0) {
                params.width = builder.width;
            }
            if (builder.height > 0) {
                params.height = builder.height;
            }
            params.gravity = builder.gravity;
        }
    }

    @Override
    public void show() {
        // Skips showing when the dialog is already on screen or when dismissDialog has cleared the
        // Builder's reference.
        if (builder.dialog != null && !builder.dialog.isShowing()) {
            super.show();
        }
    }

    private CustomDialog(Builder builder) {
        // Default theme used when the Builder has no style set.
        this(builder, R.style.BaseDialog);
    }

    private CustomDialog(Builder builder, int theme) {
        super(builder.context, theme);
        this.builder = builder;
    }
}
