/*
 * Screen for setting a login password. A watcher colours the confirm button by length, and an icon
 * toggles the field between masked and plain text. Confirm runs submit, which checks connectivity
 * and a trimmed length of at least 6. It then sends the encrypted password through
 * UserService.setPassword and closes the screen on success.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.base.util.EncryptUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.widget.view.SwipeBackLayout.SwipeBackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : 设置密码
 */
public class PwdSetActivity extends BaseActivity {

  @BindView(R.id.header_title_big)
  public TextView header_title_big;

  @BindView(R.id.etext_key)
  public EditText etext_key;

  @BindView(R.id.img_password_visibility)
  public ImageView img_password_visibility;

  @BindView(R.id.text_btn_ok)
  public TextView text_btn_ok;

  /**
   * passwordLength mirrors the untrimmed field length reported by the watcher. passwordVisible
   * starts false.
   */
  private int passwordLength = 0;
  private boolean passwordVisible = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pwd_set);
    initViews();
  }

  /**
   * 初始化
   */
  private void initViews(){
    header_title_big.setText("设置登录密码");

    etext_key.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        passwordLength = editable.length();
        // Six characters is the threshold: 5 shows gray and 6 shows blue. The count includes
        // spaces, so "abcde " looks ready even though submit trims it to 5 and rejects it.
        if (passwordLength >= 6){
          text_btn_ok.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
        }else{
          text_btn_ok.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
        }
      }
    });

  }

  /**
   * 切换密码可见性
   */
  private void togglePasswordVisibility(){
    // Each call flips passwordVisible and sets both the icon and the input type to the new state.
    // Icon and field stay in step as long as only this method changes them.
    if (passwordVisible == true){
      passwordVisible = false;
      img_password_visibility.setImageDrawable(getResources().getDrawable(R.mipmap.mobile_password_invisible));

      // The text class combined with the password variation masks the characters.
      etext_key.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }else{
      passwordVisible = true;
      img_password_visibility.setImageDrawable(getResources().getDrawable(R.mipmap.mobile_password_visible));

      // Plain-text mode: a text class with the visible password variation.
      etext_key.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }
    //光标定位到最后
    etext_key.setSelection(etext_key.getText().length());
  }

  /**
   * 提交
   */
  private void submit(){
    // SwipeBackUtils.apply runs on every tap, before the network and input checks.
    SwipeBackUtils.apply(this);

    //没有网络
    if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
      ToastUtils.showShort(this, BaseApp.NetWorkStateNo);
      return;
    }

    //验证
    String key = etext_key.getText().toString().trim();
    // The input is trimmed before the length test, so leading or trailing spaces do not count
    // toward the 6.
    if (key.isEmpty() || key.length() < 6) {
      ToastUtils.showShort(this, "请输入6-16位数字或字母");
      return;
    }

    requestSetPassword(key);
  }

  /**
   * 请求设置密码接口
   */
  private void requestSetPassword(String password){
    // The password is sent encrypted under the "password" key. The value encrypted is the trimmed
    // one passed in from submit.
    Map<String,String> params = new HashMap<>();
    params.put("password", EncryptUtils.encrypt(password));

    UserService service = new UserService(this);
    service.setPassword(params, new DataCallback() {
      @Override
      public void onSuccess(Payload payload) {
        // Success closes the screen. Failure leaves it open with the typed password intact.
        finish();
      }

      @Override
      public void onError(String s) {

      }
    });
  }

  @OnClick({R.id.header_back, R.id.text_btn_ok,R.id.img_password_visibility})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.header_back:
        finish();
        break;
      case R.id.img_password_visibility:
        //密码可见明文切换
        togglePasswordVisibility();
        break;
      case R.id.text_btn_ok:
        submit();
        break;
    }

  }

}
