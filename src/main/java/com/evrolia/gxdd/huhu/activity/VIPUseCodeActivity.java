/*
 * A screen where the user types an exchange code and submits it to VipService to redeem a VIP
 * coupon. onCreate inflates the layout and then calls initView. initView sets the title and shows
 * the exchange note from AppPreferences. It also watches the code field so the OK button is
 * clickable only while the field holds text. onClick finishes on back and submits on OK, and a
 * submission clears the field whether it succeeds or fails.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.VipService;

/** VIP 使用cdkey */
public class VIPUseCodeActivity extends BaseActivity {

  @BindView(R.id.header_title_big)
  public TextView header_title_big;

  @BindView(R.id.vip_introduce_tv)
  public TextView vip_introduce_tv;

  @BindView(R.id.vip_use_code_edt)
  public TextView vip_use_code_edt;

  @BindView(R.id.vip_use_code_ok)
  public TextView vip_use_code_ok;

  private void submitUseCode() {
    // A null text becomes an empty string, so the service always receives a non-null code.
    String exchangeCode = vip_use_code_edt.getText() == null ? "" : vip_use_code_edt.getText().toString();
    // Both outcomes clear the field. Through the watcher in initView, that clearing turns the OK
    // button gray and unclickable again.
    new VipService(this).exchangeVipCoupon(exchangeCode, new DataCallback() {
      @Override
      public void onSuccess(Payload data) {
        vip_use_code_edt.setText("");
      }

      @Override
      public void onError(String message) {
        vip_use_code_edt.setText("");
      }
    });
  }

  @OnClick({R.id.vip_use_code_ok, R.id.header_back})
  public void onClick(View v) {
    switch (v.getId()) {
      // The back button closes the screen without submitting anything.
      case R.id.header_back:
        finish();
        break;
      case R.id.vip_use_code_ok:
        submitUseCode();
        break;
      default:
        break;
    }
  }

  /**
   * This writes to views of vip_use_code_layout, so onCreate calls it only after setContentView.
   */
  private void initView() {
    header_title_big.setText("使用兑换码");
    vip_introduce_tv.setText(AppPreferences.getExchangeNote());
    // The button starts unclickable because the field starts empty, and the watcher below reacts
    // only to later edits.
    vip_use_code_ok.setClickable(false);
    vip_use_code_edt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String exchangeCode = vip_use_code_edt.getText() == null ? "" : vip_use_code_edt.getText().toString();
        // For example, typing one character turns the button blue and clickable, and deleting it
        // back to "" reverts it. A code of only spaces still counts as non-empty.
        if(exchangeCode.isEmpty()){
          vip_use_code_ok.setBackgroundResource(R.drawable.login_gray_btn_bg);
          vip_use_code_ok.setClickable(false);
        } else {
          vip_use_code_ok.setBackgroundResource(R.drawable.common_blue_btn_click_selector);
          vip_use_code_ok.setClickable(true);
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vip_use_code_layout);

    initView();
  }
}
