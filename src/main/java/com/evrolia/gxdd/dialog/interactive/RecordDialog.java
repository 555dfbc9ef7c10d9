package com.evrolia.gxdd.dialog.interactive;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

/**
 * Reward notice after an answer or a review earned eggs. "继续" reports 1, "关闭" reports 0.
 * Attaches to the top activity, like the other interactive dialogs.
 */
public class RecordDialog {

    public static Dialog dialog;

    private Callback callback;

    public interface Callback {
        void onSelected(int which); // 0:关闭 1:继续
    }

    public RecordDialog(Callback callback) {
        this.callback = callback;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setupViews() {
        TextView titleView = (TextView) dialog.findViewById(R.id.text_title);
        TextView contentView = (TextView) dialog.findViewById(R.id.text_content);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.text_btn_cancel);
        TextView okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
        titleView.setText("恭喜你获得彩蛋~");
        contentView.setText("继续学习还能获得更多彩蛋哦");
        cancelButton.setText("关闭");
        okButton.setText("继续");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onSelected(0);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onSelected(1);
            }
        });
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_get_nd_interactive_video_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        try {
            setupViews();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
