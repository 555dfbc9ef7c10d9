/*
 * Settings screen that shows the account's phone and WeChat binding, password state and update
 * marker, and lets the user change them. Each onResume calls refreshState, which reads
 * AppPreferences, fills the labels, picks which binding row is visible and sets the mobileBound
 * flag. The click handler branches on that flag or on the stored WeChat flag to bind or unbind.
 * Bind, unbind and logout call remote services through DataCallback and, on success, write
 * AppPreferences and patch labels directly. Several rows open in-app pages through AppRouter, and
 * the update row reuses the same stored-version check as the red dot.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.login.CheckMobileActivity;
import com.evrolia.gxdd.huhu.activity.login.PwdSetActivity;
import com.evrolia.gxdd.dialog.ConfirmDialog;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.module.dialog.action.ActionDialog;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.LoginApi;
import com.evrolia.gxdd.remote.api.UpgradeChecker;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

public class PersonSetActivity extends BaseActivity {
    @BindView(R.id.rl_mobile)
    public RelativeLayout rl_mobile;
    @BindView(R.id.rl_wx)
    public RelativeLayout rl_wx;
    @BindView(R.id.rl_password)
    public RelativeLayout rl_password;
    @BindView(R.id.text_password)
    public TextView text_password;


    @BindView(R.id.text_set_red_dot)
    public TextView text_set_red_dot;

    @BindView(R.id.text_has_new_version)
    public TextView text_has_new_version;
    @BindView(R.id.text_wx)
    public TextView text_wx;
    @BindView(R.id.text_mobile)
    public TextView text_mobile;
    @BindView(R.id.text_mobile_label)
    public TextView getText_mobile_label;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    /**
     * Read once when the activity is constructed, then overwritten by refreshState on every
     * onResume, so the value shown always comes from the latest resume.
     */
    public String mobile = AppPreferences.getLoginMobile();
    /**
     * Set only by refreshState and by a successful unbind, and false until the first onResume; the
     * phone row's click decides between unbinding and binding from this cached value, not from a
     * fresh preference read.
     */
    private boolean mobileBound = false;

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    @OnClick({R.id.rl_mobile, R.id.rl_wx, R.id.header_back, R.id.rl_password, R.id.rl_service, R.id.rl_private, R.id.rl_contact, R.id.rl_check_update, R.id.text_exit, R.id.rl_cancle_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_exit:
                // The flag is set before the logout request is sent, so it stays set even when
                // logout fails and the screen remains open.
                BaseApp.FROM_LOGIN_ACTIVITY = true;
                logout();
                break;
            case R.id.rl_mobile:
                if (mobileBound) {
                    unbindMobile();
                } else {
                    openBindMobile();
                }

                break;
            case R.id.rl_wx:
                // Unlike the phone row, the WeChat row checks the stored flag at click time rather
                // than a field cached by refreshState.
                if (AppPreferences.isWxBind()) {
                    unbindWechat();
                } else {
                    bindWechat();
                }
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.rl_password:
                openPasswordSettings();
                break;
            case R.id.rl_service:
                // Each page row builds the same map shape, opentype "wgt" plus an openvar page
                // path, and opens it through the throttled router using the application context.
                HashMap<String, Object> map = new HashMap<>();
                map.put("opentype", "wgt");
                map.put("openvar", "pages/AboutUs/yhxy");
                AppRouter.openWithThrottle(BaseApp.context, map);
                break;
            case R.id.rl_private:
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("opentype", "wgt");
                map1.put("openvar", "pages/AboutUs/yszc");
                AppRouter.openWithThrottle(BaseApp.context, map1);
                break;
            case R.id.rl_contact:
                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("opentype", "wgt");
                map2.put("openvar", "pages/AboutUs/AboutUs");
                AppRouter.openWithThrottle(BaseApp.context, map2);
                break;
            case R.id.rl_check_update:
                    checkUpdate();
                break;
            case R.id.rl_cancle_account:
                HashMap<String, Object> map3 = new HashMap<>();
                map3.put("opentype", "wgt");
                map3.put("openvar", "pages/AboutUs/Delmem");
                AppRouter.openWithThrottle(BaseApp.context, map3);
                break;

            default:
        }
    }

    /**
     * Reads the stored mobile directly: with none, it shows a dialog whose callback does nothing
     * and stops. Otherwise an empty stored password opens PwdSetActivity, while a stored one opens
     * CheckMobileActivity first.
     */
    private void openPasswordSettings() {
        if (AppPreferences.getLoginMobile().isEmpty()) {
            new ClearListenDialog(this, "提示", "请先绑定手机后再设置哦", "", "知道了", true, new ClearListenDialog.ClearListenCallback() {
                @Override
                public void onSelect(int which) {
                }
            }).show();
            return;
        }
        if (AppPreferences.getMobilePassword().isEmpty()) {
            Intent intent = new Intent(this, PwdSetActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CheckMobileActivity.class);
            startActivity(intent);
        }
    }


    public void openBindMobile() {
        Intent intent = new Intent(this, BindingMobileActivity.class);
        startActivity(intent);
    }


    /**
     * Every call builds a new LoadingDialog and cancels any earlier timer, so only the newest
     * timer runs. That timer dismisses the dialog after 2000 ms; onTick is empty, so the 1000 ms
     * interval has no visible effect.
     */
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("加载中...");
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        };
        countdownTimer.start();
    }


    /**
     * Holds the single auto-dismiss timer so that a repeat showLoading can cancel the previous one
     * before starting its own.
     */
    private CountDownTimer countdownTimer;

    /**
     * Starts an upgrade check only when a newer version is already stored; otherwise it just shows
     * the "already latest" toast without contacting anything.
     */
    private void checkUpdate() {
        String newVersionName = AppPreferences.getStringByKey("new_version");
        // Uses the same version comparison and empty-value rule as the markers in refreshState, so
        // the "latest version" toast matches the hidden red dot.
        if (!newVersionName.isEmpty() && FormatUtils.compareVersion(AppUtil.getVersionName(this), newVersionName) < 0) {
            showLoading();
            // The cached "upgrade_time" entry is blanked before the checker is created and run.
            BaseApp.cache.put("upgrade_time", "");
            UpgradeChecker upgradeChecker = new UpgradeChecker(this);
            upgradeChecker.checkUpgrade();
        } else {
            ToastUtils.showShort(this,"已是最新版本");
        }
    }

    /**
     * Asks for confirmation, and only result 1 proceeds to the server call. On success it clears
     * the stored mobile, resets mobileBound and patches the two labels in place instead of calling
     * refreshState; onError is empty, so a failed unbind changes nothing on screen.
     */
    private void unbindMobile() {
        new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    UserService service = new UserService(PersonSetActivity.this);
                    service.unbindMobile(new DataCallback() {
                        @Override
                        public void onSuccess(Payload payload) {
                            AppPreferences.setLoginMobile("");
                            mobileBound = false;
                            // This label text differs from the "绑定手机" that refreshState uses for
                            // the unbound state, and the next onResume replaces it with that text.
                            getText_mobile_label.setText("手机号：");
                            text_mobile.setText("去绑定");
                        }

                        @Override
                        public void onError(String errorMessage) {

                        }
                    });
                }
            }
        }).showConfirm("解绑账号", "解绑后，您将无法使用该手机号和密码登录，请确认是否解绑？\n");
    }

    /**
     * Same confirm-then-call flow as unbindMobile. On success only the WeChat flag and its text
     * change, and a failure leaves both as they were.
     */
    private void unbindWechat() {
        new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    UserService service = new UserService(PersonSetActivity.this);
                    service.unbindWechat(new DataCallback() {
                        @Override
                        public void onSuccess(Payload payload) {
                            AppPreferences.setWxBind(false);
                            text_wx.setText("去绑定");
                        }

                        @Override
                        public void onError(String errorMessage) {

                        }
                    });
                }
            }
        }).showConfirm("解绑账号", "解绑后，您将无法使用该账号登录此账户，请确认是否解绑？\n");
    }

    /**
     * Returns early with a toast when the network state is -1 or WeChat is not installed.
     * Otherwise the WeChat login result feeds a bind request. A reply with wxbind "1" marks the
     * account bound. Any other reply opens UserDataListActivity instead, leaving the stored flag
     * unchanged.
     */
    public void bindWechat() {
        if (NetworkUtils.getNetworkState(BaseApp.context) == -1) {
            ToastUtils.showShort(this, BaseApp.NetWorkStateNo);
            return;
        }
        if (WXEntryActivity.isWeixinAvilible(this)) {
            WXEntryActivity.login(this, new WXEntryActivity.LoginCallback() {
                @Override
                public void onResult(Payload payload) {
                    Log.d("onCompletion", "onException: " + payload);
                    // Only a payload keyed "1" continues; any other key ends the callback without
                    // feedback to the user.
                    if (payload.getKey().equals("1")) {
                        Map<String, Object> map = (Map<String, Object>) payload.getValue1();
                        // The WeChat ids the authorization gave, with issave "0".
                        Map<String, Object> msg = JSON.parseObject(map.get("msg").toString());
                        Map<String, String> form = new HashMap<>();
                        // String.valueOf turns a missing id into the text "null", which is then
                        // sent as the form value.
                        form.put("openid", String.valueOf(msg.get("openid")));
                        form.put("unionid", String.valueOf(msg.get("unionid")));
                        form.put("issave", "0");
                        UserService userService = new UserService(PersonSetActivity.this);
                        userService.bindWechat(form, new DataCallback() {
                            @Override
                            public void onSuccess(Payload payload) {
                                HashMap<String, Object> map = (HashMap<String, Object>) payload.getValue1();
                                // A reply without wxbind counts as "0" and therefore opens
                                // UserDataListActivity.
                                String wxbind = map.get("wxbind") == null ? "0" : map.get("wxbind").toString();
                                if (wxbind.equals("1")) {
                                    text_wx.setText("已绑定");
                                    AppPreferences.setWxBind(true);
                                } else {
                                    Intent intent = new Intent(PersonSetActivity.this, UserDataListActivity.class);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                Log.d("onException", "onException: " + errorMessage);
                                // The error dialog's listener is empty, so it only informs; the
                                // raw message then goes to the long-log helper.
                                new ActionDialog(new ActionDialog.OnActionListener() {
                                    @Override
                                    public void onAction(int action) {

                                    }
                                }).show();
                                LogUtil.logLong(errorMessage);
                            }
                        });
                    }
                }
            });
            return;
        } else {
            ToastUtils.showShort(this, "您还未安装微信客户端");
            return;
        }

    }

    /**
     * Rebuilds every dynamic part of the screen from AppPreferences, so it is safe to call
     * repeatedly and is what onResume relies on after returning from binding or password screens.
     */
    public void refreshState() {
        mobile = AppPreferences.getLoginMobile();
        // Values shorter than 8 characters count as unbound, which also keeps both substring calls
        // within range; for example "12345678" is shown as "123****8".
        if (!mobile.isEmpty() && mobile.length() >= 8) {
            mobileBound = true;
            getText_mobile_label.setText("解绑手机");
            // Masks the middle digits of the bound number: "13812345678" shows as "138****5678".
            // Characters 0-2 and those present among 7-10 are kept.
            text_mobile.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, Math.min(11, mobile.length())));
        } else {
            mobileBound = false;
            getText_mobile_label.setText("绑定手机");
            text_mobile.setText("去绑定");
        }
        if (AppPreferences.isWxBind()) {
            text_wx.setText("已绑定");
        } else {
            text_wx.setText("去绑定");
        }
        Log.e("====", "login-type:" + AppPreferences.getLoginType());
        // Only the login type matching the first configured platform shows the WeChat row; every
        // other type, including an empty one, shows the phone row instead.
        if (AppPreferences.getLoginType().equals(Constants.platforms[0])) {
            rl_mobile.setVisibility(View.GONE);
            rl_wx.setVisibility(View.VISIBLE);
        } else {
            rl_mobile.setVisibility(View.VISIBLE);
            rl_wx.setVisibility(View.GONE);
        }
        // When no phone is bound, neither branch runs, so the password text keeps whatever value
        // it already had.
        if (mobileBound && AppPreferences.getMobilePassword().isEmpty()) {
            text_password.setText("未设置");
        } else if (mobileBound) {
            text_password.setText("修改");
        }
        String newVersionName = AppPreferences.getStringByKey("new_version");
        // Versions compare segment by segment as numbers, so "1.9.0" is older than
        // "1.10.0". An empty stored value hides both update markers.
        if (!newVersionName.isEmpty() && FormatUtils.compareVersion(AppUtil.getVersionName(this), newVersionName) < 0) {
            text_has_new_version.setVisibility(View.VISIBLE);
            text_set_red_dot.setVisibility(View.VISIBLE);
        } else {
            text_has_new_version.setVisibility(View.GONE);
            text_set_red_dot.setVisibility(View.GONE);
        }

    }

    /**
     * Only the title is set here; the rows stay unfilled until refreshState runs in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_set);
        header_title_big.setText("设置");
    }

    /**
     * The stored data is cleared and the screen closed only after the server confirms. onError is
     * empty, so a failed logout leaves the user signed in on this screen.
     */
    private void logout() {
        LoginApi loginApi = new LoginApi(this);
        loginApi.logout(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                clearLoginData();
                finish();
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Resets the stored profile to empty strings, false and 0, except the age id, which is set to
     * "2" rather than cleared.
     */
    private void clearLoginData() {
        AppPreferences.setSign("");
        AppPreferences.setIcon("");
        AppPreferences.setNickname("");
        AppPreferences.setSexId("");
        AppPreferences.setAnchorId("");
        AppPreferences.setBirthday("");
        AppPreferences.setLoginMobile("");
        AppPreferences.setCoin("");
        AppPreferences.setTextGiftCardNum("");
        AppPreferences.setCouponCount("");
        AppPreferences.setWxBind(false);
        AppPreferences.setOpenid("");

        AppPreferences.setReceivedVip(false);
        AppPreferences.setVipEndDate("");
        AppPreferences.setIsFissionNew("");
        AppPreferences.setIsFinishPlayTask(false);
        AppPreferences.setPlayTimeSeconds(0);
        AppPreferences.setAgeId("2");
        AppPreferences.setMobilePassword("");

    }
}
