/*
 * Shows a title, one body text and cancel and ok buttons. It reuses the layout of
 * ClearListenDialog but puts the body in the text_content_14 view instead of text_content. The
 * buttons report 0 or 1 through TwoContentCallback and then close; back press and outside touch
 * close the dialog with no callback.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

public class TwoContentDialog {

	/**
	 * Static, so it holds the dialog from the most recent show().
	 */
	public static Dialog dialog;

	private TwoContentCallback callback;
	private TextView cancelButton;
	private TextView okButton;
	private TextView contentView;
	private TextView hiddenView;
	private TextView titleView;
	private Context context;
	private String content = "";
	private String title = "";
	private String cancelText = "";
	private String okText = "";

	public interface TwoContentCallback {
        void onSelect(int index); // 0:取消 1:确认
    }
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void setupViews() {
		cancelButton = (TextView) dialog.findViewById(R.id.text_btn_cancel);
		okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
		titleView = (TextView) dialog.findViewById(R.id.text_title);
		hiddenView = (TextView) dialog.findViewById(R.id.text_content);
		// Hides the shared layout's usual body view so only the alternate one shows.
		hiddenView.setVisibility(View.GONE);
		contentView = (TextView) dialog.findViewById(R.id.text_content_14);
		contentView.setVisibility(View.VISIBLE);
		titleView.setText(this.title);
		contentView.setText(this.content);
		// An empty cancelText always gets the default close label, while an empty okText keeps the
		// layout's own label.
		if (!this.cancelText.isEmpty()) {
			cancelButton.setText(this.cancelText);
		} else {
			cancelButton.setText("关闭");
		}
		if (!this.okText.isEmpty()) {
			okButton.setText(this.okText);
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike ClearListenDialog, cancel here leaves BaseApp.CLICK_SB untouched.
				callback.onSelect(0);
				dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSelect(1);
				dismiss();
			}
		});
	}

	
	public TwoContentDialog(final Context context,final String title, final String content, final String cancelText,
	                        final String okText, final TwoContentCallback callback) {
		this.context = context;
		this.callback = callback;
		this.title = title;
		this.content = content;
		this.cancelText = cancelText;
		this.okText = okText;
	}

	public void show() {
		dialog = new Dialog(context, R.style.MyDialog1);
		dialog.setContentView(R.layout.dialog_clear_my_listen_layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);	
		
		// Setup errors are logged, and the dialog is not shown.
		try {
			setupViews();
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}
	}
	
}
