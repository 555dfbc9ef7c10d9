/*
 * Shows a confirm dialog near the top of the screen with a title, a body text and cancel and ok
 * buttons, and reports the user's choice through ClearListenCallback. show() builds a fresh Dialog
 * into the static field, then setupViews() positions it, fills the texts and wires the listeners
 * before it is displayed. The dismiss listener also reports, so a button press gives two
 * callbacks: 0 or 1 first, then -1 once dismiss() closes the dialog.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

public class ClearListenDialog {

	/**
	 * Static, so it holds whichever instance called show() last, and dismiss() on any instance
	 * closes that one.
	 */
	public static Dialog dialog;

	private ClearListenCallback callback;
	private TextView cancelButton;
	private TextView okButton;
	private TextView contentView;
	private TextView titleView;
	private Context context;
	private String content = "";
	private String title = "";
	private String cancelText = "";
	private String okText = "";
	private boolean showCancelDefault = false; // 显示默认关闭按钮

	public interface ClearListenCallback {
        void onSelect(int index); // -1:对话框关闭 0:取消 1:确认
    }
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void setupViews() {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Pushes the content down from the top edge by the x150 dimension, because the gravity set
		// below is TOP.
		dialog.getWindow().getDecorView().setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.x150), 0, 0);
		params.gravity = Gravity.TOP;
		dialog.getWindow().setAttributes(params);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires for every close, including back press, outside touch and the dismiss() in
				// the button handlers.
				callback.onSelect(-1);
			}
		});
		cancelButton = (TextView) dialog.findViewById(R.id.text_btn_cancel);
		okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
		titleView = (TextView) dialog.findViewById(R.id.text_title);
		contentView = (TextView) dialog.findViewById(R.id.text_content);
		titleView.setText(this.title);
		contentView.setText(this.content);
		// An empty cancelText keeps the layout's label unless showCancelDefault asks for the
		// default close label. A null string throws here, and show() logs it without showing the
		// dialog.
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
                // Empties the shared BaseApp.CLICK_SB buffer on cancel only; the ok path leaves it
                // as it is.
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
	
	/**
	 * Leaves cancelText and okText empty and showCancelDefault false, so both buttons keep the
	 * layout's own labels.
	 */
	public ClearListenDialog(final Context context, final String title, final String content, final ClearListenCallback callback) {
		this.context = context;
		this.callback = callback;
		this.title = title;
		this.content = content;
	}
	
	public ClearListenDialog(final Context context,final String title, final String content, final String cancelText,
	                         final String okText, final boolean showCancelDefault, final ClearListenCallback callback) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.cancelText = cancelText;
		this.okText = okText;
		this.showCancelDefault = showCancelDefault;
		this.callback = callback;
	}
	
	public void show() {
		dialog = new Dialog(context, R.style.MyDialog1);
		dialog.setContentView(R.layout.dialog_clear_my_listen_layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);	
		
		// Any exception from view lookup or setup is logged, and the dialog is left unshown.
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
