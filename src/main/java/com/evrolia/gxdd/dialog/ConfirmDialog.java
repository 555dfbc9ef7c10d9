/*
 * Wraps ClearListenDialog as a two-button confirm prompt and reports the choice to a
 * ConfirmListener as 1 for index 1 and 0 for anything else.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;

import com.evrolia.gxdd.dialog.settime.ClearListenDialog;

public class ConfirmDialog {
    private Context context;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showConfirm(String title, String message) {
        new ClearListenDialog(context, title, message, "取消", "确定", false, new ClearListenDialog.ClearListenCallback() {
            @Override
            public void onSelect(int index) {
                // Every index other than 1 is collapsed to 0, so callers only need to test for 1.
                if (index == 1) {
                    listener.onResult(1);
                } else {
                    listener.onResult(0);
                }
            }
        }).show();
    }

    public interface ConfirmListener {
        void onResult(int index);
    }
}
