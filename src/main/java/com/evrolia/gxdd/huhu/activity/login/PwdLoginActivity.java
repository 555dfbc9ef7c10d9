/*
 * Password login screen. Two watchers keep the login button's background and the clear icon in
 * step with what is typed. A tap on the button runs login, which checks connectivity and non-empty
 * input, hides the keyboard and sends the phone number with the encrypted password through
 * LoginApi. On success it clears the inputs, records the login type and method in preferences, may
 * open the profile setup screen and the shop page, then finishes the login activities held on
 * ActivityStack. On error only the password field is emptied.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.EncryptUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.LoginApi;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.HuhuShopActivity;
import com.evrolia.gxdd.huhu.activity.SexAndAgeActivity;
import com.evrolia.gxdd.widget.view.CustomeEditText;

import java.util.HashMap;

/**
 * @description : 密码登录
 */
public class PwdLoginActivity extends BaseActivity {

  @BindView(R.id.etext_mobile)
  public CustomeEditText etext_mobile;

  @BindView(R.id.etext_key)
  public CustomeEditText etext_key;

  @BindView(R.id.text_pwd_login)
  public TextView text_pwd_login;

  @BindView(R.id.header_title_big)
  public TextView header_title_big;

  @BindView(R.id.img_clear)
  public ImageView img_clear;

  /**
   * Lengths last seen by the two watchers. Each watcher reads the other's value, so the button
   * state depends on both fields. Both start at 0.
   */
  private int mobileLength = 0;
  private int keyLength = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pwd_login);
    initViews();
  }

  /**
   * 初始化
   */
  private void initViews(){
    header_title_big.setText("密码登录");
    // Global flag set on entry. Nothing in this class resets it.
    BaseApp.FROM_LOGIN_ACTIVITY = true;

    etext_mobile.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Resets the button to gray first, then turns it blue only when there are exactly 11
        // characters and a non-empty password. For example, 10 digits with key "abc" stays gray
        // and hides the clear icon, while 11 digits with "abc" turns blue.
        mobileLength = editable.length();
        text_pwd_login.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
        if (mobileLength == 11){
          img_clear.setVisibility(View.VISIBLE);
          if (keyLength > 0){
            text_pwd_login.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
          }
        }else{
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
        keyLength = editable.length();
        // Applies the same rule from the password side, because either field may be edited last.
        // An empty password turns the button gray.
        if (keyLength > 0 && mobileLength == 11){
          text_pwd_login.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
        }else{
          text_pwd_login.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
        }
      }
    });

  }

  /**
   * 登录
   */
  private void login() {
    //没有网络
    if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
      ToastUtils.showShort(this, BaseApp.NetWorkStateNo);
      return;
    }

    // Both values are trimmed. The button colour is only visual: a tap calls login whatever its
    // colour, and this method checks only for emptiness, not the 11-character length.
    String mobile = etext_mobile.getText().toString().trim();
    String key = etext_key.getText().toString().trim();

    //验证
    if (mobile.isEmpty() || key.isEmpty()) {
      ToastUtils.showShort(this, "请输入手机号和密码");
      return;
    }

    // 收起键盘
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    // Hiding the keyboard through both window tokens closes it whichever field has focus.
    imm.hideSoftInputFromWindow(etext_mobile.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(etext_key.getWindowToken(), 0);

    // ------------------------------------ 调接口 ------------------------------------
    LoginApi model = new LoginApi(this);
    // Only the password goes through EncryptUtils.encrypt. The phone number is sent as typed,
    // after trimming.
    model.loginWithMobilePassword(mobile, "", EncryptUtils.encrypt(key), new DataCallback() {
      @Override
      public void onSuccess(Payload data) {

        //清除手机号和密码
        etext_mobile.setText("");
        etext_key.setText("");
        img_clear.setVisibility(View.GONE);

        //登录类型
        AppPreferences.setLoginType(Constants.platforms[0]);

        // 资料未完善时进入性别年龄设置
        if (data.getKey().equals("seting")) {
          // Starting SexAndAgeActivity does not stop this callback, so the shop page below may be
          // opened as well.
          startActivity(new Intent(PwdLoginActivity.this, SexAndAgeActivity.class));
        }

        LogUtil.logLong("登录成功");
        SpUtil.putPreference(BaseApp.context, "login", "mobile");

        // 商城地址
        final String s = SpUtil.getPreference(BaseApp.context, "hhsc_url", "").toString();

        // 地址不为空时直接跳转到商城页面
        if(!TextUtils.isEmpty(s)){
          // The appended text starts with '&', so it extends a query the stored address already
          // has. With sso_id 42 the URL becomes s + "&ssoid=42&os=android&version=6".
          HashMap user = BaseApp.getUserMap();
          Intent intent = new Intent(BaseApp.context, HuhuShopActivity.class);
          intent.putExtra("URL", s + "&ssoid="+user.get("sso_id").toString() +
                  "&os=android&version=6");
          intent.putExtra("title", "示例商店");
          startActivity(intent);
        }

        // 登录成功,关闭相关的 activity
        ActivityStack.getInstance().finishActivityOfClass(MobileLoginActivity.class);
        // This activity finishes itself along with the other login screens, whether or not another
        // screen was started above.
        ActivityStack.getInstance().finishActivityOfClass(PwdLoginActivity.class);
        ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);

      }

      @Override
      public void onError(String msg) {
        // A failed attempt keeps the phone number and clears only the password for re-entry.
        etext_key.setText("");
      }
    });
  }

  @OnClick({R.id.header_back, R.id.text_pwd_login, R.id.img_clear})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.header_back:
        finish();
        break;
      // Clearing the number also fires the mobile watcher. With length 0 it grays the button and
      // hides the icon.
      case R.id.img_clear:
        //清空手机号
        etext_mobile.setText("");
        img_clear.setVisibility(View.GONE);
        break;
      case R.id.text_pwd_login:
        login();
        break;
    }

  }


}
