/*
 * Shows a gift landing screen with three actions: skip, log in with an existing account, or claim
 * the gift. Skip only records its event name and closes the screen. Login and gift both launch the
 * WeChat login screen first, then record their own event name and close. Each click handler sets
 * the shared eventName field just before reportAndFinish reads it, so the two steps must stay in
 * that order.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;

public class GiftActivity extends BaseActivity {
    @BindView(R.id.iv_main)
    public ImageView iv_main;
    @BindView(R.id.btn_skip)
    public TextView btn_skip;
    @BindView(R.id.btn_login)
    public TextView btn_login;
    @BindView(R.id.btn_gift)
    public Button btn_gift;
    private String eventName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // The link text goes through Html.fromHtml so the <u> tag renders it underlined. This runs
        // after setContentView, when the bound views must already be set, or the call throws
        // NullPointerException.
        String btnStr = "<u>已有账号，直接登录</u>";
        btn_login.setText(Html.fromHtml(btnStr));

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventName = "BASE_Casually_Listen";
                reportAndFinish();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started before reportAndFinish calls finish, so it opens
                // from this screen's context while this one closes.
                openWxLogin();
                eventName = "BASE_Login_login";
                reportAndFinish();
            }
        });
        btn_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWxLogin();
                eventName = "BASE_Login_Quick";
                reportAndFinish();
            }
        });
    }

    /**
     * Logs whatever eventName the click handler just assigned, then closes the screen. Calling it
     * without assigning first would log the previous value, or null on the first call.
     */
    private void reportAndFinish() {
        LogUtils.print(eventName);
        finish();
    }

    private void openWxLogin() {
        Intent WXLogin = new Intent(GiftActivity.this, WXLoginActivity.class);
        startActivity(WXLogin);
    }
}
