/*
 * Shows toasts centered on screen using a custom layout, with a short, long or given duration.
 * Each call builds a new Toast and stores it in currentToast, so that field holds the most recent
 * one; earlier toasts are not cancelled.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolia.gxdd.R;

/**
 * Toast 工具类.
 */

public class ToastUtils {

    public static Toast currentToast;

    private static void displayToast(Context mContext, CharSequence text, int duration) {
        currentToast = new Toast(mContext);
        currentToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.toast_layout, null);
        TextView tv = view.findViewById(R.id.text_toast);
        // Appending "" turns the text into a String, so a null text shows as "null".
        tv.setText(text + "");
        currentToast.setDuration(duration);
        currentToast.setView(view);
        currentToast.show();
    }

    public static void showWithDuration(Context context, CharSequence text, int duration) {
        displayToast(context, text, duration);
    }

    public static void showLong(Context context, CharSequence text) {
        displayToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, CharSequence text) {
        displayToast(context, text, Toast.LENGTH_SHORT);
    }

}
