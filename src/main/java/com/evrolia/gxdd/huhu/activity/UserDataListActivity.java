/*
 * Shows an account-binding conflict and lets the user merge the two accounts. On creation it reads
 * a stored account map and builds a title from the first bound account's nickname and the login
 * type. It then lists the bound entries plus the current and bound-account records. The merge
 * button works only after the agreement toggle is on and the confirm dialog returns 1. It then
 * binds either the WeChat identity or the phone number, depending on the stored login type, and
 * closes the screen on success.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.adapter.AccountListAdapter;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.ConfirmDialog;
import com.evrolia.gxdd.module.dialog.rule.RuleDialog;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.scrollview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDataListActivity extends BaseActivity{

    @BindView(R.id.header_title)
    public TextView header_title;

    @BindView(R.id.text_title)
    public TextView text_title;

    /**
     * Looked up with findViewById in loadAccountData rather than bound by annotation, and it stays
     * null if parsing fails before that point.
     */
    private MyListView listView;

    /**
     * Flipped by the agreement icon; while it is false, the merge button only shows a toast.
     */
    private boolean isAgree = false;

    @BindView(R.id.img_merge_select)
    public ImageView img_merge_select;

    private AccountListAdapter adapter;

    /**
     * Both default to empty. The rule dialog opens only when rule is non-empty, so a missing rule
     * key disables the rule link.
     */
    private String rule="",ratio="";//合并规则  比例

    private String msg ="已存在，是否确定要绑定到当前账号，并合并已购数据";

    private void loadAccountData() {
        try {
            HashMap map = AppPreferences.getUserAccountMap();
            rule =map.get("rule") == null ? "" : map.get("rule").toString();
            ratio =map.get("ratio") == null ? "" : map.get("ratio").toString();
            // Expects data to be a JSON array of objects. A missing key, a non-array value or an
            // empty array throws, and the catch below only logs it, leaving the list without an
            // adapter.
            ArrayList<HashMap<String,Object>> bindData = JSON.parseObject(map.get("data").toString(), new TypeReference<ArrayList<HashMap<String,Object>>>(){});
            HashMap<String,Object> bindMap = bindData.get(0);
            String nickname = bindMap.get("nickname") == null ? "" : bindMap.get("nickname").toString();
            String platform;
            if(AppPreferences.getLoginType().equals(Constants.platforms[0])){//微信
                platform = "微信";
            }else{
                platform = "手机";
            }
            // The title joins the platform label, nickname and msg with no separators; a null
            // nickname becomes an empty string.
            text_title.setText(platform+nickname+msg);
            HashMap<String,Object> currentMap = JSON.parseObject(map.get("currentdata").toString(), new TypeReference<HashMap<String,Object>>(){});
            HashMap<String,Object> mineMap = JSON.parseObject(map.get("binddata").toString(), new TypeReference<HashMap<String,Object>>(){});
            // The adapter list ends with the current record followed by the bound-account record,
            // after every entry from data.
            bindData.add(currentMap);
            bindData.add(mineMap);
            adapter = new AccountListAdapter(bindData);
            listView = findViewById(R.id.listView);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    private void finishAfterBinding(){
        UserService service = new UserService(this);
        // Runs after a successful phone bind. It reloads user data, and only on success closes the
        // login and phone-binding screens, then this one; an error leaves all three open.
        service.loadUserData(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                try {
                    // Both finishes share one try, so if the first throws the second is skipped,
                    // but finish() below still runs.
                    ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);
                    ActivityStack.getInstance().finishActivityOfClass(BindingMobileActivity.class);
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
                finish();

            }

            @Override
            public void onError(String msg) {

            }
        });

    }
    private void initView() {
        header_title.setText("账号绑定冲突");
        loadAccountData();
    }

    private void bindAccountByPhone(){//绑定数据到手机号
        Intent intent = getIntent();
        if (intent == null) return;
        String phone = intent.getStringExtra("phone");
        String sessionKey = intent.getStringExtra("key");
        UserService service = new UserService(this);
        // Phone and key come from the launching intent's extras, and a missing extra is passed on
        // as null.
        service.bindMobile(phone, sessionKey,"1", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                finishAfterBinding();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void confirmMerge() {
        new ConfirmDialog(this,new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int option) {
                // Only option 1 proceeds; any other dialog result does nothing.
                if (option == 1) {
                    if(AppPreferences.getLoginType().equals(Constants.platforms[0])){//微信
                        mergeWeChatAccount();
                    }else{
                        bindAccountByPhone();
                    }
                }
            }
        }).showConfirm("重要提醒","账号合并为不可逆操作，务必谨慎选择，并阅读“合并规则”。请再次确认是否合并？\n");
    }

    private void mergeWeChatAccount() {//合并数据到微信号
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("issave","1");
        // unionid and openid must already be in BaseApp.cache; this method does not fetch them.
        hashMap.put("unionid", BaseApp.cache.getString("unionid"));
        hashMap.put("openid", BaseApp.cache.getString("openid"));
        UserService service = new UserService(this);
        service.bindWechat(hashMap, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // Records the WeChat binding locally before closing. Unlike the phone path, it
                // does not reload user data or close other screens.
                AppPreferences.setWxBind(true);
                finish();
            }

            @Override
            public void onError(String msg) {
                LogUtil.logLong(msg);
            }
        });
    }

    @OnClick({R.id.img_merge_select, R.id.header_back, R.id.text_merge_cancel, R.id.img_merge_account_btn, R.id.text_merge_rule})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.header_back:
            case R.id.text_merge_cancel:
                finish();
                break;
            case R.id.img_merge_account_btn:
                if (isAgree) {
                    confirmMerge();
                } else {
                    ToastUtils.showShort(this, "请认真阅读并同意《合并规则》");
                }
                break;
            case R.id.img_merge_select:
                if(isAgree){
                    isAgree = false;
                    // Each tap toggles isAgree and swaps the icon to match the new value.
                    img_merge_select.setImageDrawable(getResources().getDrawable(R.mipmap.merge_account_select));
                }else{
                    isAgree = true;
                    img_merge_select.setImageDrawable(getResources().getDrawable(R.mipmap.merge_account_selected));
                }
                break;

            case R.id.text_merge_rule://合并规则
                if(!rule.isEmpty()){
                    RuleDialog ruleDialog = new RuleDialog(ratio,rule);
                    ruleDialog.show();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since loadAccountData calls findViewById.
        setContentView(R.layout.user_data_list_layout);
        initView();
    }



}
