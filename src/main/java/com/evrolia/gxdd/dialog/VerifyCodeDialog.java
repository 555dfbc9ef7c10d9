/*
 * Runs a captcha check for a phone number in a popup over the top activity. show builds the dialog
 * in the shared static field and initViews wires it. loadCaptcha then asks SmsService for a key,
 * draws that key as an image with CaptchaGenerator, and only then displays the dialog. The OK
 * button submits the typed code to verifyLoginCode; on success resultCode becomes 1 and the dialog
 * is dismissed. The dismiss listener passes resultCode to the callback, so any dismissal without a
 * successful verify reports -1.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.CaptchaGenerator;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.SmsService;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

public class VerifyCodeDialog {
    public static Dialog dialog;
    private ImageView closeButton;
    private TextView okButton;
    private RoundedImageView codeImage;
    private EditText codeInput;
    private VerifyResultCallback callback;
    /**
     * Not set by the constructor; show fills it from the top activity, so submitCode and
     * loadCaptcha depend on show having run first.
     */
    private Context context;
    private String phone;
    /** What the dismissal reports: -1 (closed or cancelled) until the code is verified, then 1. */
    private int resultCode = -1;

    public VerifyCodeDialog(String phone, VerifyResultCallback callback){
        this.phone = phone;
        this.callback = callback;
    }

    //提交验证码进行校验
    private void submitCode(){
        String code = codeInput.getText().toString();
        // Codes shorter than 4 characters are rejected locally, and the button is made clickable
        // again because the click handler disabled it.
        if(code.isEmpty() || code.length() < 4) {
            ToastUtils.showLong(context, "请输入验证码");
            okButton.setClickable(true);
            return;
        }

        SmsService smsServ = new SmsService(this.context);
        // The OK button stays disabled while the request runs; success ends that state by
        // dismissing the dialog, and an error by making the button clickable again.
        smsServ.verifyLoginCode(phone, code, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                resultCode = 1;
                dismissDialog();
            }

            @Override
            public void onError(String msg) {
                okButton.setClickable(true);
            }
        });
    }

    //加载验证码图片
    private void loadCaptcha(){
        SmsService smsServ = new SmsService(this.context);
        smsServ.sendLoginCode(phone, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                // A non-empty key becomes the captcha image and triggers the first display; an
                // empty key only shows a "sent" toast, so a dialog that was never shown stays
                // hidden.
                if(!result.getKey().isEmpty()) {

                    codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage(result.getKey()));
                    try {
                        // On a refresh the dialog is already showing, so only the image changes.
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showShort(context, "发送成功");
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void initViews(){
        // A dismissal after a successful verify reports 1; any other dismissal reports -1.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onResult(resultCode);
            }
        });

        okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
        closeButton = (ImageView) dialog.findViewById(R.id.img_close);
        codeImage = (RoundedImageView) dialog.findViewById(R.id.img_code);
        codeInput = (EditText) dialog.findViewById(R.id.edt_code);

        // Runs after the view lookups because its success callback writes into codeImage.
        loadCaptcha();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before submitting so repeated taps cannot send parallel requests;
                // submitCode makes it clickable again on a local rejection or a server error.
                okButton.setClickable(false);
                submitCode();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击刷新验证码
                loadCaptcha();
            }
        });
    }

    public void dismissDialog(){
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(){
        context = ActivityStack.getInstance().getTopActivity();
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_check_alive_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Display is left to loadCaptcha; an exception while wiring the views is logged, and
        // nothing is shown.
        try {
            initViews();
        }
        catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    public interface VerifyResultCallback {
        void onResult(int resultCode);
    }
}
