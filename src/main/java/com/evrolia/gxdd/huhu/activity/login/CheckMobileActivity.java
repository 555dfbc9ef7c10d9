/*
 * Lets the user confirm the mobile number stored in AppPreferences with a code, then moves on to
 * PwdSetActivity. initView fills the number from preferences, locks the field, and restyles the
 * confirm button as the code is typed. Tapping text_yzm checks the network and the number, starts
 * a 60 s resend countdown and opens VerifyCodeDialog. Tapping text_check_mobile sends the number
 * and code through LoginApi.loginWithMobilePassword; on success it clears the fields and opens the
 * password screen. countDownTimer is shared by sendVerifyCode and onDestroy, which cancels it.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.dialog.VerifyCodeDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.LoginApi;
import com.evrolia.gxdd.widget.view.CustomeEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckMobileActivity extends BaseActivity {

    @BindView(R.id.etext_mobile)
    public CustomeEditText etext_mobile;
    @BindView(R.id.etext_key)
    public CustomeEditText etext_key;
    @BindView(R.id.text_yzm)
    public TextView text_yzm;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.text_check_mobile)
    public TextView text_check_mobile;
    @BindView(R.id.img_clear)
    public ImageView img_clear;
    /**
     * Set by each sendVerifyCode call and cancelled only in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops later onTick/onFinish calls from writing to
        // text_yzm after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mobile);
        // initView writes to the bound views, so it has to run after setContentView has inflated
        // the layout.
        initView();


    }

    private void sendVerifyCode() {
        //检测是否有网络
        int network_state = NetworkUtils.getNetworkType(BaseApp.context);
        // A network type of -1 aborts with the BaseApp.NetWorkStateNo toast, before any timer or
        // dialog is created.
        if (network_state == -1) {
            ToastUtils.showShort(CheckMobileActivity.this, BaseApp.NetWorkStateNo);
            return;
        }

        // Matches a 1, then a digit from 2 to 9, then nine more digits: 11 digits in total.
        String match_phone = "[1][23456789]\\d{9}";
        Pattern pattern = Pattern.compile(match_phone);
        Matcher matcher = pattern.matcher(etext_mobile.getText().toString().trim());

        // find() looks for a match anywhere in the text, so "13912345678" passes while "1391234"
        // shows the PhoneErrorr toast and stops here.
        if (!matcher.find()) {
            ToastUtils.showShort(CheckMobileActivity.this, BaseApp.PhoneErrorr);
            return;
        }
        // Blocks repeat taps until onFinish makes the label clickable again.
        text_yzm.setClickable(false);

        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {

                // Integer division truncates the remaining time, so 59 999 ms left is shown as
                // 59S.
                text_yzm.setText("重新发送(" + l / 1000 + "S)");
                text_yzm.setTextColor(Color.parseColor("#FFFFFF"));
                text_yzm.setBackgroundResource(R.drawable.login_blue_btn_light_bg);
            }

            @Override
            public void onFinish() {
                //重新给Button设置文字
                text_yzm.setText("获取验证码");
                text_yzm.setTextColor(Color.parseColor("#FFFFFF"));
                //设置可点击
                text_yzm.setClickable(true);
                // Restores the idle label, colour and background after the full 60 s.
                text_yzm.setBackgroundResource(R.drawable.common_blue_btn_click_selector);
            }
        }.start();


        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through the decor view's window token so that it does not cover
        // the dialog.
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);


        // The dialog gets the same trimmed number that was checked against the pattern above.
        new VerifyCodeDialog(etext_mobile.getText().toString().trim(), new VerifyCodeDialog.VerifyResultCallback() {
            @Override
            public void onResult(int state) {
            }
        }).show();
    }

    private void goToPwdSet() {
        Intent intent = new Intent(this, PwdSetActivity.class);
        startActivity(intent);
        // Finishing here means that Back from PwdSetActivity does not return to this screen.
        finish();
    }
    private void initView() {
        header_title_big.setText("验证手机");
        etext_mobile.setText(AppPreferences.getLoginMobile());
        // Disabling stops typing, so the number comes from preferences, but img_clear can still
        // empty the field.
        etext_mobile.setEnabled(false);
        etext_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The background goes blue at six or more characters. This only changes the
                // styling: checkVerifyCode does not require a length.
                if (editable.length() >= 6) {
                    text_check_mobile.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
                } else {
                    text_check_mobile.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
                }
            }
        });
    }



    /**
     * 验证码校验
     *
     * @param etextMobile
     * @param etextKey
     */
    public void checkVerifyCode(CustomeEditText etextMobile, CustomeEditText etextKey) {
        //检测是否有网络
        int network_state = NetworkUtils.getNetworkType(BaseApp.context);
        if (network_state == -1) {
            ToastUtils.showShort(CheckMobileActivity.this, BaseApp.NetWorkStateNo);
            return;
        }

        String match_phone = "[1][23456789]\\d{9}";
        Pattern pattern = Pattern.compile(match_phone);
        Matcher matcher = pattern.matcher(etextMobile.getText().toString().trim());


        // The only check on the code is that it is not empty after trimming. A code of any other
        // length still goes to the server.
        if (etextKey.getText().toString().trim().equals("")) {
            ToastUtils.showShort(CheckMobileActivity.this, BaseApp.YZMErrorr);
            return;
        }


        LoginApi loginApi = new LoginApi(this);
        // Sends the untrimmed field texts with an empty third argument. The fields are cleared
        // only in onSuccess.
        loginApi.loginWithMobilePassword(etextMobile.getText().toString(), etextKey.getText().toString(), "", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {

                //清除数据
                etext_mobile.setText("");
                etext_key.setText("");
                // Hides img_clear along with the now-empty mobile field.
                img_clear.setVisibility(View.GONE);

                ToastUtils.showLong(CheckMobileActivity.this, "验证成功");

                // Leaves for the password screen only after the server has accepted the code.
                goToPwdSet();

            }

            @Override
            public void onError(String errorMessage) {

            }
        });

    }


    @OnClick({R.id.header_back,R.id.img_clear,R.id.text_check_mobile,R.id.text_yzm})
    public void onClick(View view) {
        // Receives all four ids through the @OnClick binding.
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.text_check_mobile:
                checkVerifyCode(etext_mobile, etext_key);
                break;
            case R.id.img_clear:
                etext_mobile.setText("");
                img_clear.setVisibility(View.GONE);
                break;

            case R.id.text_yzm:
                sendVerifyCode();
                break;
        }
    }
}
