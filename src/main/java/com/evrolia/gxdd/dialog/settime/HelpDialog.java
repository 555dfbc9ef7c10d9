/*
 * Shows a dialog with a title, two separately clickable text blocks, and cancel and ok buttons,
 * reporting taps through HelpCallback. show() builds the dialog into the static field, and
 * setupViews() fills the texts and wires the listeners. A tap on either text block reports 2 or 3
 * and leaves the dialog open, while the buttons report 0 or 1 and close it.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

public class HelpDialog {

	/**
	 * Static, so it refers to the dialog most recently created by show() in any instance.
	 */
	public static Dialog dialog;

	private HelpCallback callback;
	private TextView cancelButton;
	private TextView okButton;
	private TextView firstContentView;
	private TextView secondContentView;
	private TextView titleView;
	private Context context;
	private String firstContent = "";
	private String secondContent = "";
	private String title = "";
	private String cancelText = "";
	private String okText = "";
	private boolean showCancelDefault = false; // 显示默认关闭按钮

	public interface HelpCallback {
        void onSelect(int index); // 0:取消 1:确认 2:第一段内容 3:第二段内容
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
		firstContentView = (TextView) dialog.findViewById(R.id.text_content);
		secondContentView = (TextView)dialog.findViewById(R.id.text_content_2);
		titleView.setText(this.title);
		firstContentView.setText(this.firstContent);
		secondContentView.setText(this.secondContent);

		// There is no dismiss here, so the user can tap either block any number of times, and each
		// tap reports again.
		firstContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSelect(2);
			}
		});

		secondContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSelect(3);
			}
		});

		// With an empty cancelText, the button keeps the layout's label unless showCancelDefault
		// asks for the default close label.
		if (!this.cancelText.isEmpty()) {
			cancelButton.setText(this.cancelText);
		} else {
			if (this.showCancelDefault) {
				cancelButton.setText("关闭");
			}
		}
		if (!this.okText.isEmpty()) {
			okButton.setText(this.okText);
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSelect(0);
				// Clears the shared BaseApp.CLICK_SB buffer on cancel, after the callback has
				// already run.
				BaseApp.CLICK_SB.setLength(0);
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

	
	public HelpDialog(final Context context, final String title, final String firstContent,final String secondContent,
					  final String cancelText, final String okText, final boolean showCancelDefault,
					  final HelpCallback callback) {
		this.context = context;
		this.secondContent = secondContent;
		this.title = title;
		this.firstContent = firstContent;
		this.cancelText = cancelText;
		this.okText = okText;
		this.showCancelDefault = showCancelDefault;
		this.callback = callback;
	}

	/**
	 * Back press and outside touch close the dialog without any callback, since no dismiss or
	 * cancel listener is set.
	 */
	public void show() {
		dialog = new Dialog(context, R.style.MyDialog1);
		dialog.setContentView(R.layout.dialog_help_layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);	
		
		// A failure in setupViews, such as a null label string, is logged, and the dialog is not
		// shown.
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
