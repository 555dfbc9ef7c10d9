/*
 * Login entry screen with a back button, a WeChat login button and a link to mobile login. WeChat
 * login first checks for a network and an installed WeChat client, then hands off to
 * WXEntryActivity, whose callback delivers the server response. onWeChatLogin records the login
 * type, parses the nested response for the WeChat ids and profile fields, and caches the ids.
 * Which profile fields are missing then decides the next screen and whether this one closes.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.BindingMobileActivity;
import com.evrolia.gxdd.huhu.activity.SexAndAgeActivity;
import com.evrolia.gxdd.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录入口: WeChat login, or the mobile login screen. Every screen that needs a sign opens this
 * one; MobileLoginActivity and UserDataListActivity close it through ActivityStack.
 */
public class WXLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Looked up in initView, so they are null until onCreate has run.
     */
    public ImageView header_back;
    public TextView header_title_big;
    public TextView text_wx_login;
    public TextView text_mobile_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);

        initView();
    }

    private void initView() {
        header_back = findViewById(R.id.header_back);
        header_title_big = findViewById(R.id.header_title_big);
        text_wx_login = findViewById(R.id.text_wx_login);
        text_mobile_login = findViewById(R.id.text_mobile_login);

        header_title_big.setText("登录");
        header_back.setOnClickListener(this);
        text_wx_login.setOnClickListener(this);
        text_mobile_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.text_wx_login:
                loginWithWeChat();
                break;
            case R.id.text_mobile_login:
                // Not finished here, so backing out of mobile login returns to this screen.
                startActivity(new Intent(this, MobileLoginActivity.class));
                break;
        }
    }

    private void loginWithWeChat() {
        //检测是否有网络
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            // A network type of -1 is treated as no connection, so the login never starts.
            ToastUtils.showShort(this, BaseApp.NetWorkStateNo);
            return;
        }
        // Checked before WXEntryActivity.login, so the user gets a message instead of a failed
        // attempt.
        if (!WXEntryActivity.isWeixinAvilible(this)) {
            ToastUtils.showShort(this, "您还未安装微信客户端");
            return;
        }
        WXEntryActivity.login(this, new WXEntryActivity.LoginCallback() {
            @Override
            public void onResult(Payload data) {
                // "1" carries the wxlogin response; WXEntryActivity has already saved the sign and
                // the profile. "0" is a cancel.
                if (data.getKey().equals("1")) {
                    // Passed on as a raw Map; onWeChatLogin expects a "msg" entry in it.
                    onWeChatLogin((Map) data.getValue1());
                }
            }
        });
    }

    /**
     * Keeps the WeChat ids for an account merge (UserDataListActivity), then asks for what the
     * profile still lacks: a mobile first, then sex and birthday.
     */
    private void onWeChatLogin(Map resultMap) {
        // Recorded before parsing, so the login type is set even when the response cannot be read.
        AppPreferences.setLoginType(Constants.platforms[1]);
        String mobile = "";
        String sexId = "";
        String birthday = "";
        try {
            // The response nests JSON inside strings: "msg" is parsed, then its "is_set" field is
            // parsed again to reach the user fields.
            Map<String, Object> msgMap = JSON.parseObject(resultMap.get("msg").toString(), new TypeReference<Map<String, Object>>() {
            });
            Map<String, Object> userMap = JSON.parseObject(msgMap.get("is_set").toString(), new TypeReference<Map<String, Object>>() {
            });
            String openid = userMap.get("openid") == null ? "" : userMap.get("openid").toString();
            String unionid = userMap.get("unionid") == null ? "" : userMap.get("unionid").toString();
            // Missing ids are cached as empty strings rather than skipped.
            BaseApp.cache.put("openid", openid);
            BaseApp.cache.put("unionid", unionid);
            mobile = userMap.get("mobile") == null ? "" : userMap.get("mobile").toString();
            sexId = userMap.get("sex_id") == null ? "" : userMap.get("sex_id").toString();
            birthday = userMap.get("birthday") == null ? "" : userMap.get("birthday").toString();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        // A missing mobile is checked first, so mobile "" together with sex_id "0" opens only the
        // binding screen.
        if (mobile.isEmpty()) {
            // This screen stays open underneath the binding screen.
            startActivity(new Intent(this, BindingMobileActivity.class));
        } else if (sexId.equals("0") || birthday.isEmpty()) {
            startActivity(new Intent(this, SexAndAgeActivity.class));
            finish();
        } else {
            // The profile is complete, so the screen simply closes.
            finish();
        }
    }
}
