/*
 * Shows a full-width, non-cancelable bottom CustomDialog with the privacy notice text, in which
 * two agreement titles are orange, tappable links that open WebViewActivity. The exit button
 * dismisses the dialog and ends the process with System.exit(0). The close button first runs the
 * caller's listener, if one was given, then dismisses the dialog. Both buttons reset the shared
 * static dialog field to null.
 */
package com.evrolia.gxdd.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.activity.WebViewActivity;

import com.evrolia.gxdd.base.util.ScreenUtil;

public class PrivacyPolicyDialog {

    /**
     * The button lambdas are bound before create() returns, so they reach the dialog through this
     * field instead of a local variable.
     */
    private static CustomDialog dialog;

    @SuppressLint("ResourceAsColor")
    public static void showPrivacyDialog(Context context, final View.OnClickListener close) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setContentView(R.layout.dialog_private_info);
        // 1.0f times the screen width gives a full-width dialog.
        builder.setWidth((int) (1.0f * ScreenUtil.getScreenWidth(BaseApp.context)));
        builder.setGravity(Gravity.BOTTOM);
        // Not cancelable, so the notice can only be closed through one of its two buttons.
        builder.setCancelable(false);
        builder.bindClick(R.id.btn_exist, v -> {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            dialog = null;
            // Dismissal and clearing happen before the process is ended.
            System.exit(0);
        });
        builder.bindClick(R.id.btn_close, v -> {
            if (close != null) {
                close.onClick(v);
            }
            if (dialog != null) {
                dialog.dismissDialog();
            }
            dialog = null;
        });
        dialog = builder.create();
        TextView privateInfoTextView = (TextView) builder.getView().findViewById(R.id.app_user_policy);
        // The span offsets below index into this exact string. The first line takes 11 chars and
        // the next 20 reach the first opening bracket at 31, so 32–43 covers the first title
        // through its closing bracket and 45–56 covers the second. Editing this text means
        // recomputing those offsets.
        SpannableStringBuilder text = new SpannableStringBuilder(
                "欢迎来到书香乐园。\n\n" +
                "在使用我们的APP前,请您仔细阅读并了解《书香乐园用户服务协议》,《书香乐园用户隐私协议》\n" +
                "在使用书香乐园APP期间，我们会申请获取您的系统权限。为对音视频文件缓存读取等，我们会申请读写手机内存的权限；为记录您的登录设备和状态，我们会申请读取手机状态和权限。同时，在使用过程中，我们还会申请获取您的手机相册权限和通知权限等。\n" +
                "我们将严格按照上述的协议为你提供服务，保证您的信息安全，点击\"同意\"，表示您已阅读并同意全部的条款，可以继续用我们的产品和服务。\n\n\n\n"
        );
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("name", "用户服务协议");
                intent.putExtra("url", "https://www.storyapp.example/h5/yhxy.php");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        };
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("name", "用户隐私协议");
                intent.putExtra("url", "https://www.storyapp.example/h5/yszc.php");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        // Clickable spans and orange color spans cover the same two ranges, so each colored title
        // is the tappable area.
        text.setSpan(userSpan, 32, 43, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(privateSpan, 45, 56, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Log.d("PrivateInfoDialog", "show: 32  45  " + privateInfoTextView);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA500")), 32, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA500")), 45, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privateInfoTextView.setText(text);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        privateInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
    }
}
