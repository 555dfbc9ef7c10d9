/*
 * Sign-in and sign-up screen using a phone number and code, backed by AGConnect Auth and the app's
 * LoginApi. sendSmsCode asks AGConnect for an SMS code for +86 and runs a 60 s resend countdown;
 * the voice-code path goes through a confirmation dialog and then SmsService. loginWithMobile
 * first signs in to AGConnect with a credential built from the number and code. On success it
 * calls LoginApi.loginWithMobilePassword and routes the user, either to a cached link from the
 * fission dialog or to profile setup and the shop page, then finishes this screen and
 * WXLoginActivity through ActivityStack. Two text watchers share mobileLength to style and enable
 * the buttons.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.dialog.settime.TwoContentDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.LoginApi;
import com.evrolia.gxdd.remote.api.SmsService;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.HuhuShopActivity;
import com.evrolia.gxdd.huhu.activity.SexAndAgeActivity;
import com.evrolia.gxdd.widget.view.CustomeEditText;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileLoginActivity extends BaseActivity {
    @BindView(R.id.etext_mobile)
    public CustomeEditText etext_mobile;
    @BindView(R.id.etext_key)
    public CustomeEditText etext_key;
    @BindView(R.id.text_yzm)
    public TextView text_yzm;
    @BindView(R.id.text_yyyzm)
    public TextView text_yyyzm;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.text_mobile_login)
    public TextView text_mobile_login;
    @BindView(R.id.text_password_login)
    public TextView text_password_login;
    @BindView(R.id.img_clear)
    public ImageView img_clear;
    /**
     * Package-private and used in three places: sendSmsCode starts it, a successful AGConnect
     * sign-in cancels it, and onDestroy cancels it and clears it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        // Stops the resend countdown from updating text_yzm after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Written by the mobile watcher and read by the key watcher. 11 is the length of a number that
     * the pattern accepts.
     */
    private int mobileLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
    }

    private void sendSmsCode() {
        //检测是否有网络
        int network_state = NetworkUtils.getNetworkType(BaseApp.context);
        // With no network (type -1), the method returns before the button is disabled or a code is
        // requested.
        if (network_state == -1) {
            ToastUtils.showShort(MobileLoginActivity.this, BaseApp.NetWorkStateNo);
            return;
        }

        // A 1, a digit from 2 to 9, then nine digits. find() accepts the text if any 11-character
        // run matches.
        String match_phone = "[1][23456789]\\d{9}";
        Pattern pattern = Pattern.compile(match_phone);
        Matcher matcher = pattern.matcher(etext_mobile.getText().toString().trim());

        if (!matcher.find()) {
            ToastUtils.showShort(MobileLoginActivity.this, BaseApp.PhoneErrorr);
            return;
        }
        // Stays unclickable until onFinish, whether the code request succeeds or fails.
        text_yzm.setClickable(false);

        // 60 s countdown driving the resend label; a successful sign-in or leaving cancels it.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left: 42 500 ms becomes "42S".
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
                // onFinish uses a gray selector here. The mobile watcher sets the blue or light
                // background again on the next edit.
                text_yzm.setBackgroundResource(R.drawable.common_gray_btn_click_selector);
            }
        }.start();

        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the network request so that the result toast is visible.
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);

        //创建验证码发送设置
        VerifyCodeSettings settings = new VerifyCodeSettings.Builder()
                .action(VerifyCodeSettings.ACTION_REGISTER_LOGIN)
                .sendInterval(30)
                .locale(Locale.CHINA)
                .build();
        //获取验证码
        com.huawei.agconnect.auth.AGConnectAuth.getInstance().requestVerifyCode("86", etext_mobile.getText().toString().trim(), settings)
                .addOnSuccessListener(TaskExecutors.uiThread(), new OnSuccessListener<VerifyCodeResult>() {
                    // Both listeners are registered on TaskExecutors.uiThread(), so the toasts run
                    // on the main thread. The request uses country code 86, the trimmed number,
                    // and settings with a 30 s send interval and the China locale.
                    @Override
                    public void onSuccess(VerifyCodeResult verifyCodeResult) {
                        ToastUtils.showShort(MobileLoginActivity.this, "验证码发送成功");
                    }
                }).addOnFailureListener(TaskExecutors.uiThread(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed request only shows a toast; the countdown keeps running and the button
                // stays locked until it finishes.
                ToastUtils.showShort(MobileLoginActivity.this, "验证码发送失败");

            }
        });
    }


    private void requestVoiceCode() {

        // The callbacks are empty, so the voice request shows no result. The 10 s timer below
        // starts right away, without waiting for a reply.
        SmsService loginService = new SmsService(this);
        loginService.sendVoiceCode(etext_mobile.getText().toString().trim(), new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {


            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        //倒计时10秒
        new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                // Each tick keeps text_yyyzm unclickable for 10 s. onFinish does not re-enable it;
                // only the mobile watcher does that, on a later edit.
                text_yyyzm.setClickable(false);

            }

            @Override
            public void onFinish() {

                LogUtils.print("get_phone_code");
            }
        }.start();
    }

    private void showVoiceCodeReminder() {

        new ClearListenDialog(this, "提醒", "您将通过接听电话获取验证码", new ClearListenDialog.ClearListenCallback() {

            @Override
            public void onSelect(int state) {
                // Only state 1 from the dialog starts the voice-code request. Any other value
                // closes the dialog and does nothing.
                if (state == 1) {
                    requestVoiceCode();
                }
            }
        }).show();
    }

    protected void initView() {
        LogUtils.printWithTag("100007", "100003");
        header_title_big.setText("手机号登录/注册");

        // Sets the app-wide flag and leaves it set; nothing in this file resets it.
        BaseApp.FROM_LOGIN_ACTIVITY = true;
        // Voice code stays disabled until the mobile watcher sees exactly 11 characters.
        text_yyyzm.setClickable(false);

        etext_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing the 11th digit turns text_yzm blue, enables voice code and shows
                // img_clear. Deleting a digit back to 10 reverses all three.
                mobileLength = editable.length();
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
        etext_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty key with an 11-character number turns login blue and an empty key
                // turns it gray. A non-empty key with a short number leaves the background as it
                // was.
                if (editable.length() > 0 && mobileLength == 11) {
                    text_mobile_login.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
                } else if (editable.length() <= 0) {
                    text_mobile_login.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
                }
            }
        });
        // Signs out any AGConnect user left from an earlier session so that the next signIn starts
        // from no user.
        if (AGConnectAuth.getInstance().getCurrentUser() != null) {
            AGConnectAuth.getInstance().signOut();
        }
    }

    public void loginWithMobile(CustomeEditText etextMobile, CustomeEditText etextKey, TextView textYzm) {

        //检测是否有网络
        int network_state = NetworkUtils.getNetworkType(BaseApp.context);
        // With no network, the method returns before a credential is built.
        if (network_state == -1) {
            ToastUtils.showShort(MobileLoginActivity.this, BaseApp.NetWorkStateNo);
            return;
        }

        String match_phone = "[1][23456789]\\d{9}";
        Pattern pattern = Pattern.compile(match_phone);
        Matcher matcher = pattern.matcher(etextMobile.getText().toString().trim());

        // The credential is built from country code 86, the trimmed number, an empty password and
        // the trimmed code. The sign-in runs only when the provider returns a non-null credential.
        AGConnectAuthCredential credential = PhoneAuthProvider.credentialWithVerifyCode("86", etextMobile.getText().toString().trim(), "", etextKey.getText().toString().trim());
        if (credential != null) {
            AGConnectAuth.getInstance().signIn(credential).addOnSuccessListener(new OnSuccessListener<SignInResult>() {
                @Override
                public void onSuccess(SignInResult signInResult) {
                    // Sign-in succeeded, so the resend countdown is stopped; the field itself is
                    // not cleared here.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    LoginApi loginApi = new LoginApi(MobileLoginActivity.this);
                    // The server login runs only after the AGConnect sign-in succeeds, and it uses
                    // the untrimmed field texts.
                    loginApi.loginWithMobilePassword(etextMobile.getText().toString(), etextKey.getText().toString(), "", new DataCallback() {
                        @Override
                        public void onSuccess(Payload payload) {
                            LogUtils.printWithTag("100010", "100003");
                            //清除数据
                            etext_mobile.setText("");
                            etext_key.setText("");
                            img_clear.setVisibility(View.GONE);
                            //保存用户登录信息
                            AppPreferences.setLoginType(Constants.platforms[0]);
                            //处理跳转
                            HashMap dialog_fission_map = (HashMap) BaseApp.cache.getAsObject("dialog_fission");

                            // The cached fission map is used only when the flag is set and the
                            // cache holds the map. The flag is reset first so that the route is
                            // taken only once.
                            if (BaseApp.FROM_FISSION_DIALOG && dialog_fission_map != null) {
                                BaseApp.FROM_FISSION_DIALOG = false;

                                dialog_fission_map.put("opentype", "link");
                                // isGetEgg picks which cached link becomes openvar: link_withdraw
                                // if true, link_account if false. In both cases opentype is
                                // "link".
                                if (AppPreferences.isGetEgg()) {
                                    dialog_fission_map.put("openvar", dialog_fission_map.get("link_withdraw").toString());
                                    AppRouter.openWithThrottle(MobileLoginActivity.this, dialog_fission_map);
                                } else {
                                    dialog_fission_map.put("openvar", dialog_fission_map.get("link_account").toString());
                                    AppRouter.openWithThrottle(MobileLoginActivity.this, dialog_fission_map);
                                }

                                // Both login screens are closed so that Back does not return to a
                                // login form after routing.
                                ActivityStack.getInstance().finishActivityOfClass(MobileLoginActivity.class);
                                ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);

                            } else {
                                // A payload key of "seting" also opens SexAndAgeActivity. The shop
                                // page below may start as well.
                                if (payload.getKey().equals("seting")) {
                                    startActivity(new Intent(MobileLoginActivity.this, SexAndAgeActivity.class));
                                }
                                LogUtil.logLong("登录成功");
                                // Records "mobile" as the login method under the "login"
                                // preference.
                                SpUtil.putPreference(BaseApp.context, "login", "mobile");
                                //进入依鸦商城
                                String hhshop_url = SpUtil.getPreference(BaseApp.context, "hhsc_url", "").toString();
                                // The shop opens only if a shop URL is stored. The URL gets sso_id
                                // from BaseApp.getUserInfo(), plus os and version query
                                // parameters.
                                if (!TextUtils.isEmpty(hhshop_url)) {
                                    HashMap user_2 = BaseApp.getUserInfo();
                                    Intent intent = new Intent(BaseApp.context, HuhuShopActivity.class);
                                    intent.putExtra("URL", hhshop_url + "&ssoid=" + user_2.get("sso_id").toString() + "&os=android&version=6");
                                    intent.putExtra("title", "依鸦商城");
                                    startActivity(intent);
                                }
                                // Finishing through ActivityStack closes this screen and
                                // WXLoginActivity after the activities above have been started.
                                ActivityStack.getInstance().finishActivityOfClass(MobileLoginActivity.class);
                                ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // A server login error only logs a tag. The fields and the AGConnect
                            // session stay as they are.
                            LogUtils.printWithTag("1000011", "100003");
                        }
                    });

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                    // An AGConnect sign-in failure shows a toast and logs the exception message;
                    // the server login is never called.
                    ToastUtils.showShort(BaseApp.context, "短信验证失败");
                    LogUtil.logError("短信登录---error: " + e.getMessage());
                    LogUtils.printWithTag("100079", "100001");

                }
            });
        }

    }

    @OnClick({R.id.header_back, R.id.text_mobile_login, R.id.text_yzm, R.id.text_yyyzm, R.id.text_password_login, R.id.img_clear, R.id.text_help})
    public void onClick(View view) {
        // Logs a tag before each action that has one, then dispatches by id.
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.text_mobile_login:
                LogUtils.printWithTag("100009", "100003");
                loginWithMobile(etext_mobile, etext_key, text_yzm);
                break;
            case R.id.text_password_login:
                Intent intent = new Intent(this, PwdLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img_clear:
                etext_mobile.setText("");
                img_clear.setVisibility(View.GONE);
                break;

            case R.id.text_yzm:
                LogUtils.printWithTag("100008", "100003");
                sendSmsCode();
                break;

            case R.id.text_yyyzm:
                showVoiceCodeReminder();
                break;

            case R.id.text_help:
                // In the help dialog, state 1 copies the assistant ID shown in the message to the
                // clipboard and confirms with a toast. Any other state just closes the dialog.
                new TwoContentDialog(MobileLoginActivity.this, "帮助", "1.如出现登录错误等问题，请检查微信是否最新版本\n2.请确认国学多多是否最新版本\n3.如仍未解决,请联系微信依鸦小助手\nwx_helper_000\n电话0571-00000000", "知道了", "复制微信号", new TwoContentDialog.TwoContentCallback() {
                    @Override
                    public void onSelect(int state) {
                        if (state == 1) {
                            ClipboardManager cm = (ClipboardManager) BaseApp.context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText("wx_helper_000");
                            ToastUtils.showShort(BaseApp.context, "复制成功");
                        }
                    }
                }).show();
                break;
        }
    }
}
