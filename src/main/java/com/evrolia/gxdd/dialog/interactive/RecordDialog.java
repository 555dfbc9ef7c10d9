/*
 * Wraps MessageDialog with fixed reward texts and turns its button codes into the 0/1 codes the
 * caller expects.
 */
package com.evrolia.gxdd.dialog.interactive;

/**
 * Reward notice after an answer or a review earned eggs: a MessageDialog whose "继续" reports 1
 * and "关闭" reports 0.
 */
public class RecordDialog {

    private Callback callback;

    public interface Callback {
        void onSelected(int which); // 0:关闭 1:继续
    }

    public RecordDialog(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        new MessageDialog("恭喜你获得彩蛋~", "继续学习还能获得更多彩蛋哦", "关闭", "继续", new MessageDialog.ButtonListener() {
            @Override
            public void onButtonClick(int which) {
                // The right button ("继续") reports 2, so it maps to 1; the left button's 1 maps to
                // 0.
                callback.onSelected(which == 2 ? 1 : 0);
            }
        }).show();
    }
}
