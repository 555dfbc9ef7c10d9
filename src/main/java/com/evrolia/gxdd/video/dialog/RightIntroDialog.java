/*
 * Shows an introduction text in a side-panel dialog over the top activity, at full screen height
 * and with the system bars kept hidden. The constructor only stores the context and the text.
 * showDialog creates the dialog, then setupViews hides the navigation bar, positions and sizes the
 * window and panel, fills in the text and wires the close icon. The dialog sits in a static field
 * that all instances share.
 */
package com.evrolia.gxdd.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

public class RightIntroDialog {

    public static Dialog dialog;
    private TextView introText;
    private ImageView closeButton;
    private RelativeLayout dialogLayout;

    private Context context;
    private String introduction;

    public RightIntroDialog(Context context,String introduction){
        this.context = context;
        this.introduction = introduction;
    }

    private void setupViews() {
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // Hide navigation bar

        // 系统栏重新出现时再次隐藏
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(0x00001000 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });

        int windowHeight = ScreenUtil.getScreenHeight(context);
        // The multiplication happens before the integer division, so fractions are truncated. On a
        // 1080-pixel-wide screen the panel width is 12960/25 = 518 and startX below is 14040/25 =
        // 561, which together cover 1079 pixels.
        int windowWidth = 12*(ScreenUtil.getScreenWidth(context))/25; // 占屏幕宽度的25分之12

        int startX = 13*ScreenUtil.getScreenWidth(context)/25;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = startX;
        layoutParams.y = 0;
        window.getDecorView().setPadding(0, 0, 0, 0);


        WindowManager.LayoutParams params = window.getAttributes();
        params.height = -1;
        params.verticalMargin = 0;
        window.setAttributes(params);
        // Both attribute objects are written back in turn: first the one carrying height -1 and
        // zero vertical margin, then the one carrying the x and y offsets.
        window.setAttributes(layoutParams);

        // The panel size is set in pixels on the root layout: 12/25 of the screen width by the
        // full screen height that ScreenUtil reports.
        RelativeLayout.LayoutParams dialogLayoutParams = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
        dialogLayout = dialog.findViewById(R.id.rl_right_dialog_layout);

        dialogLayout.setLayoutParams(dialogLayoutParams);

        introText = dialog.findViewById(R.id.text_introduction);

        introText.setText(introduction);

        closeButton = dialog.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Each call builds a new dialog and overwrites the static reference without dismissing an
     * earlier dialog. setupViews must follow setContentView because it looks up views in that
     * layout. An exception during setup is logged, and the dialog is then not shown.
     */
    public void showDialog() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog3);
        dialog.setContentView(R.layout.dialog_play_video_right);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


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
