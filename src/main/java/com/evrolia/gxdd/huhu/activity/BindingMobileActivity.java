/*
 * Runs the screen where a user binds a phone number to the account with a verification code.
 * initViews attaches two text watchers, and they share mobileLength: the mobile watcher writes it
 * and the code watcher reads it to pick button backgrounds. onClick sends each tap to
 * sendVerificationCode, to the voice-code path (showPhoneCodeTip then requestPhoneCode), to
 * bindMobile, to the help dialog or to clearing the field. The timer field holds the 60-second
 * resend countdown so onDestroy can cancel it. When bindMobile succeeds, it either opens
 * UserDataListActivity or closes this screen and WXLoginActivity, then calls loadUserInfo.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.ClipboardManager;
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
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.VerifyCodeDialog;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.dialog.settime.TwoContentDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.SmsService;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.widget.view.CustomeEditText;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*绑定手机号或验证码登录*/
public class BindingMobileActivity extends BaseActivity {

    @BindView(R.id.header_text_right)
    public TextView header_text_right;
    @BindView(R.id.etext_mobile)
    public CustomeEditText etext_mobile;
    @BindView(R.id.etext_key)
    public CustomeEditText etext_key;
    @BindView(R.id.text_yzm)
    public TextView text_yzm;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.text_yyyzm)
    public TextView text_yyyzm;
    @BindView(R.id.text_mobile_login)
    public TextView text_mobile_login;
    @BindView(R.id.img_clear)
    public ImageView img_clear;
    @BindView(R.id.header_back)
    public ImageView header_back;
    /**
     * Set from the mobile field on every edit and only read by the code watcher, so the login
     * button state reflects the mobile length as of its last change.
     */
    private int mobileLength = 0;// 手机号长度
    /**
     * Holds only the 60-second timer from sendVerificationCode; the 10-second timer in
     * requestPhoneCode is never stored here.
     */
    private CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching text_yzm after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
    //开始初始化Views

    public void initViews() {
        header_title_big.setText("绑定手机号");

        header_text_right.setText("跳过");
        // The text is set but hidden, so the header_text_right case in onClick runs only while
        // this view is visible.
        header_text_right.setVisibility(View.GONE);//隐藏“跳过”

        // The voice-code button starts disabled and stays so until the mobile field holds exactly
        // 11 characters.
        text_yyyzm.setClickable(false);

        //监听手机号输入框
        etext_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileLength = s.length();//获取输入的手机号长度
                // Exactly 11 characters enables text_yyyzm, shows the clear icon and gives
                // text_yzm the active background; 10 or 12 characters revert all three. Only
                // text_yzm's background changes here, not its clickability.
                if (mobileLength == 11) {
                    text_yzm.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
                    text_yyyzm.setClickable(true);
                    img_clear.setVisibility(View.VISIBLE);
                } else {
                    text_yzm.setBackground(getResources().getDrawable(R.drawable.login_blue_btn_light_bg));
                    text_yyyzm.setClickable(false);
                    img_clear.setVisibility(View.GONE);
                }
            }
        });

        //监听验证码输入框
        etext_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions are needed, e.g. mobile length 11 and code "123456" (6 > 5)
                // turns the button active. A 5-character code keeps it gray. Only the background
                // changes; clickability is untouched.
                if (mobileLength == 11 && s.length() > 5) {
                    text_mobile_login.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
                } else {
                    text_mobile_login.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
                }
            }
        });
    }

    private void sendVerificationCode() {
        //网络监测
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            ToastUtils.showShort(BindingMobileActivity.this, BaseApp.NetWorkStateNo);
            return;
        }
        //手机号码正则匹配
        String regex = "[1][23456789]\\d{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(etext_mobile.getText().toString().trim());
        if (!matcher.find()) {//手机号码错误
            ToastUtils.showShort(BindingMobileActivity.this, BaseApp.PhoneErrorr);
            return;
        }

        //按钮执行60S倒计时
        text_yzm.setClickable(false);
        // 60000 ms total with 1000 ms ticks. In onTick, l / 1000 truncates, so 59400 ms remaining
        // shows 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                text_yzm.setText("重新发送(" + l / 1000 + "S)");
                text_yzm.setTextColor(Color.parseColor("#FFFFFF"));
                text_yzm.setBackgroundResource(R.drawable.login_blue_btn_light_bg);
            }

            @Override
            public void onFinish() {
                text_yzm.setText("获取验证码");
                text_yzm.setTextColor(Color.parseColor("#FFFFFF"));
                text_yzm.setClickable(true);
                text_yzm.setBackgroundResource(R.drawable.common_blue_btn_click_selector);
            }
        };
        timer.start();//开始计时

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whichever field has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        //发送验证码
        new VerifyCodeDialog(etext_mobile.getText().toString().trim(), new VerifyCodeDialog.VerifyResultCallback() {
            @Override
            public void onResult(int result) {
            }
        }).show();
    }

    /*获取用户信息*/
    private void loadUserInfo() {
        // Both callbacks are empty, so the loaded data is not used on this screen. It is called
        // after a successful bindMobile.
        UserService userService = new UserService(this);
        userService.loadUserData(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {


            }

            @Override
            public void onError(String message) {

            }
        });
    }


    /**
     * 请求语音验证码
     * 这个接口是点击按钮后，点击确定后执行的方法
     */
    private void requestPhoneCode() {
        SmsService smsService = new SmsService(BindingMobileActivity.this);
        // The callbacks ignore the outcome, and the 10-second lock below starts right away whether
        // the request succeeds or fails.
        smsService.sendVoiceCode(etext_mobile.getText().toString().trim(), new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {

            }

            @Override
            public void onError(String message) {

            }
        });

        // Each tick re-sets text_yyyzm as not clickable; onFinish logs and enables it again. The
        // timer is not kept in a field, so onDestroy does not cancel it.
        new CountDownTimer(10 * 1000, 1000){//10S内不可再次点击

            @Override
            public void onTick(long millisUntilFinished) {
                text_yyyzm.setClickable(false);
            }

            @Override
            public void onFinish() {
                LogUtils.print("get_phone_code");
                text_yyyzm.setClickable(true);
            }
        }.start();
    }


    /**
     * 语音验证码提醒对话框
     * */
    private void showPhoneCodeTip() {
        //弹出消息弹窗
        new ClearListenDialog(this, "提醒", "您将通过接听电话获取验证码", new ClearListenDialog.ClearListenCallback() {
            @Override
            public void onSelect(int select) {
                // Only a selection of 1 requests the voice code; any other value does nothing.
                switch (select) {
                    case 1:
                        requestPhoneCode();
                        break;
                }
            }
        }).show();
    }


    /**
     * The binding class attaches these ids to this method; text_help has no field and is bound
     * only for clicks.
     */
    @OnClick({R.id.header_text_right, R.id.text_yzm, R.id.text_yyyzm ,R.id.text_mobile_login ,
            R.id.img_clear ,R.id.header_back ,R.id.text_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_text_right:
                // Any exception from closing WXLoginActivity is logged, and finish() still runs,
                // so this screen always closes.
                try {
                    ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
                finish();
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.text_yzm:
                LogUtils.print("dly_sjdl_yzm");
                sendVerificationCode();
                break;
            case R.id.text_yyyzm:
                showPhoneCodeTip();
                break;
            case R.id.text_mobile_login:
                LogUtils.print("dly_sjdl_yzm_dl");
                bindMobile(etext_mobile, etext_key, text_yzm);
                break;
            case R.id.text_help:
                // The second button (select 1) copies the contact string from the message to the
                // clipboard and shows a toast; other selections do nothing.
                new TwoContentDialog(this, "帮助", "1.如出现登录错误等问题，请检查微信是否最新版本\n2.请确认国学多多是否最新版本\n3.如仍未解决,请关注我们的微信公账号，或通过发送邮件到support@service.example", "知道了", "复制微信号", new TwoContentDialog.TwoContentCallback() {
                    @Override
                    public void onSelect(int select) {
                        switch (select) {
                            case 1:
                                ClipboardManager cmb = (ClipboardManager) BaseApp.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText("support@service.example");
                                ToastUtils.showShort(BaseApp.context, "复制成功");
                                break;
                        }
                    }
                }

                ).show();
                break;
            case R.id.img_clear:
                // Setting empty text fires afterTextChanged with length 0, which also hides the
                // icon and disables the voice button.
                etext_mobile.setText("");
                img_clear.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);
        // initViews dereferences the bound view fields, so it runs after the content view is set.
        initViews();
    }

    /**
     * 绑定手机框
     *
     * @param strPhone 手机号
     * @param strYzm   验证码
     * @param btnYzm   获取验证码控件
     */
    public void bindMobile(final CustomeEditText strPhone, final CustomeEditText strYzm, final TextView btnYzm) {
        //网络监测
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            ToastUtils.showShort(BindingMobileActivity.this, BaseApp.NetWorkStateNo);
            return;
        }

        String regex = "[1][23456789]\\d{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(strPhone.getText().toString().trim());

        // Only a blank trimmed code stops the call with a toast; any non-blank code is sent with
        // the phone.
        if (strYzm.getText().toString().trim().equals("")) {//验证码错误

            ToastUtils.showShort(BindingMobileActivity.this, BaseApp.YZMErrorr);
            return;
        }
        final String phone = strPhone.getText().toString().trim();
        final String key = strYzm.getText().toString().trim();
        UserService userService = new UserService(this);
        userService.bindMobile(phone, key, "0", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // value1 of the payload is cast to a HashMap. A missing or null login_mobile
                // becomes "", which selects the first branch.
                HashMap stringStringHashMap = (HashMap) payload.getValue1();
                String userMobile = stringStringHashMap.get("login_mobile") == null ? "" : stringStringHashMap.get("login_mobile").toString();
                // With no mobile returned, the app opens UserDataListActivity with phone and key
                // as extras and keeps this screen open. Otherwise it closes this screen and
                // WXLoginActivity through ActivityStack.
                if (userMobile.isEmpty()) {
                    //没绑定过手机号，跳转到用户资料列表界面
                    Intent intent = new Intent(BindingMobileActivity.this, UserDataListActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("key", key);
                    startActivity(intent);
                } else {
                    LogUtil.logLong("登录成功");
                    //绑定过手机号，关闭当前界面和微信登录界面
                    ActivityStack.getInstance().finishActivityOfClass(BindingMobileActivity.class);
                    ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);
                }
                // Runs after either branch, including after this activity has been asked to
                // finish.
                loadUserInfo();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

}
