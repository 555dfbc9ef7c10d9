/*
 * Shows a sheet at the bottom of the screen with three labelled options and reports a pick through
 * SexCallback. setupViews() docks the window to the bottom at full width, sets the three labels
 * and wires each one. The two choices report 1 or 2 and close the dialog, while cancel and a tap
 * on the root layout close it without a callback.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

public class SexSelectDialog  {

	public static Dialog dialog;

	private SexCallback callback;
	private Context context;
	private TextView boyText;
	private TextView girlText;
	private TextView cancelText;
	private String boyLabel;
	private String girlLabel;
	private String cancelLabel;
	private RelativeLayout layout;

	public interface SexCallback {
        void onSelect(int index); // 1:男 2:女
    }
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void setupViews() {
		// Gravity BOTTOM, MATCH_PARENT width and zero decor padding let the window stretch edge to
		// edge at the bottom, as far as the MyDialog4 style allows.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		dialog.getWindow().setAttributes(params);

        layout = (RelativeLayout)dialog.findViewById(R.id.layout_dialog);
        boyText = (TextView) dialog.findViewById(R.id.text_boy);
        boyText.setText(this.boyLabel);
        girlText = (TextView) dialog.findViewById(R.id.text_girl);
        girlText.setText(this.girlLabel);
        cancelText = (TextView) dialog.findViewById(R.id.text_cancel);
        cancelText.setText(this.cancelLabel);

        boyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelect(1);
                dismiss();
            }
        });
        girlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelect(2);
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the root layout that its children do not consume close the dialog, so an empty
        // area acts like cancel.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}
	
	/**
	 * Labels are stored as given; a null label shows as empty text.
	 */
	public SexSelectDialog(final Context context, final String boy, final String girl, final String cancel, final SexCallback callback) {
		this.context = context;
		this.callback = callback;
        this.boyLabel = boy;
        this.girlLabel = girl;
        this.cancelLabel = cancel;
	}
	
	public void show() {
		// Uses MyDialog4 rather than the MyDialog1 style used by the other dialogs here.
		dialog = new Dialog(context, R.style.MyDialog4);
		dialog.setContentView(R.layout.dialog_set_sex_layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);	
		
		// Any failure while finding or filling the views is logged, and the dialog stays hidden.
		try {
			setupViews();
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}catch(Exception e) {
			LogUtil.logError(e.getMessage());
		}
	}
	
}
