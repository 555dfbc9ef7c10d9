/*
 * Lets the user type a coupon key and submit it. A text watcher keeps the add button gray and
 * unclickable while the field is empty, and blue and clickable once it holds any text. A click on
 * the button sends the trimmed key through CouponService and closes the screen on success, while
 * the back header closes it at once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.CouponService;

public class AddCouponActivity extends BaseActivity {
    @BindView(R.id.etext_key)
    public EditText etext_key;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.text_add)
    public TextView text_add;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_coupon);
        initViews();
    }

    private void initViews() {
        this.header_title_big.setText("添加优惠券");
        // Starts unclickable because the field begins empty and the watcher only runs after the
        // first edit.
        this.text_add.setClickable(false);
        this.etext_key.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String str;
                if (AddCouponActivity.this.etext_key.getText() == null) {
                    str = "";
                } else {
                    str = AddCouponActivity.this.etext_key.getText().toString();
                }
                // Only an empty string disables the button; whitespace-only text such as "  "
                // enables it, though onClick later trims it to "" before sending.
                if (str.isEmpty()) {
                    AddCouponActivity.this.text_add.setBackgroundResource(R.drawable.login_gray_btn_bg);
                    AddCouponActivity.this.text_add.setClickable(false);
                    return;
                }
                AddCouponActivity.this.text_add.setBackgroundResource(R.drawable.common_blue_btn_click_selector);
                AddCouponActivity.this.text_add.setClickable(true);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }

    @OnClick({R.id.text_add, R.id.header_back})
    public void onClick(View view) {
        int id = view.getId();
        // Back finishes immediately; any other id except text_add is ignored.
        if (id != R.id.header_back) {
            if (id == R.id.text_add) {
                // The activity stays open on error, since only onSuccess calls finish.
                new CouponService(this).addCoupon(this.etext_key.getText().toString().trim(), new DataCallback() {
                    public void onError(String str) {
                    }

                    public void onSuccess(Payload payload) {
                        AddCouponActivity.this.finish();
                    }
                });
                return;
            }
            return;
        }
        finish();
    }
}
