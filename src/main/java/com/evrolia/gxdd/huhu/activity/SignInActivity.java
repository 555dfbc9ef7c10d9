/*
 * Runs the daily check-in screen and the reward entries beside it. onCreate calls loadInitialData,
 * which fetches the sign-in list; showSignInStatus then shows the points, whether today is already
 * checked in, and up to seven lit day markers. Each onResume, including the first one right after
 * onCreate, fetches the sign-in detail; renderSignInData uses it to lay out the VIP/invite bar and
 * the profile and phone reward buttons. renderSignInData also stores sexState, mobileState and
 * newUserInviteSet, and onClick's handlers read those fields to choose between opening a page and
 * asking the server for a reward.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.dialog.SignInDialog2;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.SignInApi;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends BaseActivity {


    @BindView(R.id.header_title)
    public TextView header_title;

    @BindView(R.id.sign_in_points)
    public TextView sign_in_points;

    @BindView(R.id.sign_in_btn)
    public ImageView sign_in_btn;

    @BindView(R.id.sign_in_new_user_layout)
    public LinearLayout sign_in_new_user_layout;

    @BindView(R.id.sign_in_new_user_to_share)
    public ImageView sign_in_new_user_to_share;

    @BindView(R.id.text_sign_in_new_user_to_share)
    public TextView text_sign_in_new_user_to_share;

    @BindView(R.id.fl_new_user_to_pay_layout)
    public FrameLayout fl_new_user_to_pay_layout;

    @BindView(R.id.fl_new_user_to_share_layout)
    public FrameLayout fl_new_user_to_share_layout;

    @BindView(R.id.sign_in_to_modify)
    public ImageView sign_in_to_modify;

    @BindView(R.id.sign_in_to_modify_libel)
    public TextView sign_in_to_modify_libel;

    @BindView(R.id.sign_in_to_bind)
    public ImageView sign_in_to_bind;

    @BindView(R.id.sign_in_to_bind_libel)
    public TextView sign_in_to_bind_libel;

    @BindView(R.id.sign_in_one_day_on)
    public ImageView sign_in_one_day_on;

    @BindView(R.id.sign_in_two_day_on)
    public ImageView sign_in_two_day_on;

    @BindView(R.id.sign_in_three_day_on)
    public ImageView sign_in_three_day_on;

    @BindView(R.id.sign_in_four_day_on)
    public ImageView sign_in_four_day_on;

    @BindView(R.id.sign_in_five_day_on)
    public ImageView sign_in_five_day_on;

    @BindView(R.id.sign_in_six_day_on)
    public ImageView sign_in_six_day_on;

    @BindView(R.id.sign_in_seven_day_on)
    public ImageView sign_in_seven_day_on;

    private SignInDialog2 signInDialog;
    /**
     * Server flags are compared as strings against this value, so a missing key read as "" counts
     * as not true.
     */
    private String trueValue = "true";
    /**
     * Set only by renderSignInData and the sex-reward callback. handleSexModifyClick opens the
     * profile page on "0", requests the reward on "1", and ignores "2".
     */
    private String sexState = "0"; //0未设置  1未获取  2已获取
    private String sexStateNone = "0"; //0未设置  1未获取  2已获取
    private String sexStateSet = "1"; //0未设置  1未获取  2已获取
    private String sexStateVipGot = "2"; //0未设置  1未获取  2已获取
    /**
     * Set by renderSignInData and the mobile-reward callback. handleMobileBindClick opens the
     * settings page on "0", requests the reward on "1", and ignores "2".
     */
    private String mobileState = "0"; //0未绑定  1未获取  2已获取
    private String mobileStateNone = "0"; //0未绑定  1未获取  2已获取
    private String mobileStateSet = "1"; //0未绑定  1未获取  2已获取
    private String mobileStateVipGot = "2"; //0未绑定  1未获取  2已获取
    /**
     * Starts as "false", so before any detail response a tap on the invite entry shares rather
     * than claims. Once renderSignInData has run, it holds the is_set_newcomerinvite value, or ""
     * when that key is absent.
     */
    private String newUserInviteSet = "false";

    /**
     * A successful claim reloads the full detail so the invite entry and the other states are
     * redrawn from the server. A failure is ignored and leaves the screen unchanged.
     */
    private void receiveNewcomerInviteVip(){
        new SignInApi(SignInActivity.this).getNewcomerGiftVip(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // 重新加载
                loadSignInStatus();
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Runs from onResume, so returning from the profile or phone pages redraws the reward buttons.
     * When the payload value is null, nothing is rendered.
     */
    private void loadSignInStatus(){
        new SignInApi(SignInActivity.this).getSignDetail(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                Map<String, Object> signMap= (Map<String, Object>) payload.getValue1();
                if (signMap == null) {
                    return;
                }

                renderSignInData(signMap);

            }

            @Override
            public void onError(String error) {
            }
        });
    }

    // 显示积分信息和已签天数
    private void showSignInStatus(Map<String, Object> map){
        // Only Resources.NotFoundException is caught here. A missing score, check_in or check_day
        // key, or a non-numeric check_day, throws out of this method.
        try {
            // 积分
            sign_in_points.setText(map.get("score").toString());
            // 是否签到了
            if (map.get("check_in").toString().equals("1")){
                // After check_in "1" the button keeps the recorded image and ignores clicks. Only
                // doSignIn's error path makes it clickable again.
                sign_in_btn.setImageResource(R.mipmap.sign_in_has_record);
                sign_in_btn.setClickable(false);
            }

            // 签到天数
            int checkDay = Integer.parseInt(map.get("check_day").toString());
            // Clamps to the seven markers, so a check_day of 10 lights all seven. A value of 0 or
            // less lights none, because showDayProgress has no case for it.
            if (checkDay > 7){
                checkDay = 7;
            }
            showDayProgress(checkDay);
        }catch (Resources.NotFoundException e) {
           LogUtil.logError(e.getMessage());
        }
    }

    /**
     * Any state other than "0" or "1", such as "2", does nothing. After a successful request the
     * button shows the claimed icon and the state moves to "2", so a second tap sends no request.
     */
    private void handleMobileBindClick(){
        if (mobileState.equals(mobileStateNone)){
            openPersonSet();
        }else if (mobileState.equals(mobileStateSet)){
            new SignInApi(SignInActivity.this).getMobileVip(new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    sign_in_to_bind.setImageResource(R.mipmap.sign_in_has_get_vip);
                    mobileState = mobileStateVipGot;
                }

                @Override
                public void onError(String error) {
                    LogUtil.logError(error);
                }
            });
        }
    }

    // 显示特权红包栏
    private void renderSignInData(Map<String, Object> signMap) {

        // A missing is_show_vip becomes "" and hides the pay entry. A missing
        // is_get_newcomerinvite_vip defaults to "true", which treats the invite reward as already
        // taken and hides the share entry.
        String isShowVip = signMap.get("is_show_vip") == null ? "" : signMap.get("is_show_vip").toString();
        String isGetInviteVip = signMap.get("is_get_newcomerinvite_vip") == null ? trueValue : signMap.get("is_get_newcomerinvite_vip").toString();
        // Unless the stored config status is exactly "1", the invite reward is forced to count as
        // taken, so the share entry stays hidden whatever the server map says.
        if (!AppPreferences.getNewcomergiftConfigStatus().equals("1")) {//后台配置是否显示邀新入口  1：显示
            isGetInviteVip = trueValue;
        }
        // 领取红包
        newUserInviteSet = signMap.get("is_set_newcomerinvite") == null ? "" : signMap.get("is_set_newcomerinvite").toString();
        if (newUserInviteSet.equals(trueValue)) {
            sign_in_new_user_to_share.setImageResource(R.mipmap.sign_in_new_user_to_receive);
        } else {
            sign_in_new_user_to_share.setImageResource(R.mipmap.sign_in_new_user_to_share);
        }

        // The outer bar appears when at least one entry will show. Example: is_show_vip "true"
        // with the invite treated as taken gives a visible bar, a visible pay entry and a hidden
        // share entry.
        if (isShowVip.equals(trueValue) || !isGetInviteVip.equals(trueValue)) {
            // 显示邀新
            sign_in_new_user_layout.setVisibility(View.VISIBLE);
            if (isShowVip.equals(trueValue)) {// 显示购买vip
                fl_new_user_to_pay_layout.setVisibility(View.VISIBLE);
            } else {
                fl_new_user_to_pay_layout.setVisibility(View.GONE);
            }
            if (!isGetInviteVip.equals(trueValue)) { // 显示分享赠送红包
                fl_new_user_to_share_layout.setVisibility(View.VISIBLE);
                text_sign_in_new_user_to_share.setText(signMap.get("newcomerinvite_tip") == null ? "" : signMap.get("newcomerinvite_tip").toString());
            } else {
                fl_new_user_to_share_layout.setVisibility(View.GONE);
            }
        } else {
            sign_in_new_user_layout.setVisibility(View.GONE);
        }

        /////////////////// 信息完善 + 绑定手机 ////////////////

        sign_in_to_modify_libel.setText(signMap.get("sex_tip") == null ? "" : signMap.get("sex_tip").toString());
        sign_in_to_bind_libel.setText(signMap.get("mobile_tip") == null ? "" : signMap.get("mobile_tip").toString());
        // 0未设置  1未获取  2已获取
        String isGetModifyVip = signMap.get("is_get_sex_vip") == null ? "" : signMap.get("is_get_sex_vip").toString();
        String isSetSex = signMap.get("is_set_sex") == null ? "" : signMap.get("is_set_sex").toString();
        // The claimed flag takes precedence. With is_get_sex_vip "true" the claimed icon and state
        // "2" are used whatever is_set_sex says; otherwise is_set_sex "true" gives state "1", and
        // anything else gives "0".
        if (isGetModifyVip.equals(trueValue)) {
            sign_in_to_modify.setImageResource(R.mipmap.sign_in_has_get_vip);
            sexState = sexStateVipGot;
        } else {
            if (isSetSex.equals(trueValue)) {
                sign_in_to_modify.setImageResource(R.mipmap.sign_in_get_vip);
                sexState = sexStateSet;
            } else {
                sign_in_to_modify.setImageResource(R.mipmap.sign_in_to_modify);
                sexState = sexStateNone;
            }
        }

        // 0未绑定  1未获取  2已获取
        String isGetBindVip = signMap.get("is_get_mobile_vip") == null ? "" : signMap.get("is_get_mobile_vip").toString();
        String isBindMobile = signMap.get("is_set_mobile") == null ? "" : signMap.get("is_set_mobile").toString();
        // Same precedence as the sex entry: is_get_mobile_vip "true" gives "2", else is_set_mobile
        // "true" gives "1", else "0".
        if (isGetBindVip.equals(trueValue)) {
            sign_in_to_bind.setImageResource(R.mipmap.sign_in_has_get_vip);
            mobileState = mobileStateVipGot;
        } else {
            if (isBindMobile.equals(trueValue)) {
                sign_in_to_bind.setImageResource(R.mipmap.sign_in_get_vip);
                mobileState = mobileStateSet;
            } else {
                sign_in_to_bind.setImageResource(R.mipmap.sign_in_to_bind);
                mobileState = mobileStateNone;
            }
        }
    }

    /**
     * The mapping here is the reverse of the phone entry: state "0" opens PersonDetailActivity,
     * while handleMobileBindClick opens PersonSetActivity. State "1" requests the sex reward, and
     * on success the icon and state move to claimed.
     */
    private void handleSexModifyClick(){
        // 0未设置  1未获取  2已获取
        if (sexState.equals(sexStateNone)){
            openPersonDetail();
        }else if (sexState.equals(sexStateSet)){
            new SignInApi(SignInActivity.this).getSexVip(new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    sign_in_to_modify.setImageResource(R.mipmap.sign_in_has_get_vip);
                    sexState = sexStateVipGot;
                }

                @Override
                public void onError(String error) {
                    LogUtil.logError(error);
                }
            });
        }
    }

    /**
     * Example: checkDay 3 enters at case 3 and makes the day three, two and one markers visible.
     * Markers are only ever made visible here, never hidden again.
     */
    private void showDayProgress(int checkDay){
        // 从已签天数向下依次点亮（无 break，逐级贯穿）
        switch (checkDay){
            case 7:
                sign_in_seven_day_on.setVisibility(View.VISIBLE);
            case 6:
                sign_in_six_day_on.setVisibility(View.VISIBLE);
            case 5:
                sign_in_five_day_on.setVisibility(View.VISIBLE);
            case 4:
                sign_in_four_day_on.setVisibility(View.VISIBLE);
            case 3:
                sign_in_three_day_on.setVisibility(View.VISIBLE);
            case 2:
                sign_in_two_day_on.setVisibility(View.VISIBLE);
            case 1:
                sign_in_one_day_on.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The list response must carry score, check_in and check_day, the keys showSignInStatus reads.
     * A null payload value leaves the screen as it is.
     */
    private void loadInitialData() {
        try {
            header_title.setText("签到");
        } catch (Exception e) {
           LogUtil.logError(e.getMessage());
        }


        new SignInApi(SignInActivity.this).getSignInList(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                Map<String, Object> signMap = (Map<String, Object>) payload.getValue1();
                if (signMap == null) {
                    return;
                }

                showSignInStatus(signMap);

            }

            @Override
            public void onError(String error) {
                LogUtil.logError(error);
            }
        });
    }
    // 跳转绑定手机或信息完善页面
    private void openPersonDetail() {
        Intent intent = new Intent(SignInActivity.this, PersonDetailActivity.class);
        startActivity(intent);
    }
    private void openPersonSet() {
        Intent intent = new Intent(SignInActivity.this, PersonSetActivity.class);
        startActivity(intent);
    }
    // 跳转签到明细
    private void openSignInDetail() {
        Intent intent = new Intent(this, SignInDetailActivity.class);
        startActivity(intent);
    }

    // 跳转vip
    private void openVip() {
        startActivity(new Intent(this, VIPActivity.class));
    }
    //跳转抽奖
    private void openLotteryPage(){
        // 跳转抽奖首页
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity receives the page address in the "url" extra and the page title in the
        // "name" extra.
        intent.putExtra("url", ApiClient.baseUrl + "index/lottery/index/4.html");
        intent.putExtra("name", "积分抽奖");
        startActivity(intent);
    }
    /**
     * The share content is requested with the application context, and the share dialog is built
     * on the activity currently on top of ActivityStack. Any missing key in the returned data or
     * the user map throws, the catch below logs it, and no share dialog appears.
     */
    private void shareNewcomerInvite(){
        new ShareApi(BaseApp.context).getShareContent(Constants.inviteShareType, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                HashMap<String, Object> data = (HashMap<String, Object>) payload.getValue1();
                HashMap<String, String> user = BaseApp.getUserMap();
                ShareHelper shareHelper = new ShareHelper(ActivityStack.getInstance().getTopActivity());
                try {
                    String url = data.get("url").toString();
                    // Picks the separator from the URL: one that already has a query, such as
                    // ".../invite?a=1", gets "&from_sso_id=...", and one without gets
                    // "?from_sso_id=...".
                    String param = url.contains("?") ? "&" : "?";
                    // When BaseApp.getSign() is empty, from_sso_id is sent as "0" instead of the
                    // user's id.
                    String sso_id = !BaseApp.getSign().equals("") ? user.get("sso_id").toString() : "0";

                    shareHelper.setShareContent(
                            Constants.inviteShareType,
                            Constants.shareTypes[0],
                            data.get("gh_username").toString(),
                            data.get("image").toString(),
                            data.get("name").toString(),
                            data.get("detail").toString(),
                            url + param + "from_sso_id=" + sso_id +
                                    "&type=" + data.get("type").toString()
                                    + "&invite_type=" + data.get("invite_type").toString()
                                    + "&nickname=" + AppPreferences.getNickname()
                    );
                    shareHelper.show();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * On success the returned map both redraws the points and day markers and is passed to a new
     * result dialog. On failure the button is re-enabled, because onClick disabled it, and a retry
     * toast is shown.
     */
    private void doSignIn(){

        new SignInApi(SignInActivity.this).checkIn(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {

                Map<String, Object> responseMap = (Map<String, Object>) payload.getValue1();
                if (responseMap == null) {
                    return;
                }
                // The check-in response is read with the same keys as the list response. Rendering
                // it sets the recorded image, which keeps the button disabled.
                showSignInStatus(responseMap);
                signInDialog = new SignInDialog2(SignInActivity.this);
                signInDialog.showResult(responseMap);
            }

            @Override
            public void onError(String error) {
                sign_in_btn.setClickable(true);
                ToastUtils.showShort(SignInActivity.this, "网络不稳定，请再次尝试");
                LogUtil.logError(error);
            }
        });

    }

    @OnClick({R.id.header_back, R.id.sign_in_btn, R.id.sign_in_points_detail_btn,
            R.id.sign_in_to_modify, R.id.sign_in_to_bind, R.id.sign_in_new_user_to_share,
            R.id.sign_in_new_user_to_pay,R.id.sign_in_gif})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.sign_in_btn:
                doSignIn();
                // Disabled right after the request is sent, so taps cannot send a second check-in
                // while this one is pending. doSignIn's error callback is the only place that
                // re-enables it.
                sign_in_btn.setClickable(false);
                break;
            case R.id.sign_in_points_detail_btn:
                openSignInDetail();
                break;
            case R.id.sign_in_gif:
                openLotteryPage();
                break;
            case R.id.sign_in_new_user_to_pay: // 显示购买vip
                openVip();
                break;
            case R.id.sign_in_new_user_to_share: //显示分享赠送红包
                LogUtils.print("xrtqyqrw");
                // Reads the flag stored by the latest renderSignInData. "true" claims the invite
                // reward; anything else opens the share sheet.
                if (newUserInviteSet.equals(trueValue)) { // 领取红包
                    receiveNewcomerInviteVip();
                } else { // 分享赠送
                    shareNewcomerInvite();
                }
                break;
            case R.id.sign_in_to_modify:
                handleSexModifyClick();
                break;
            case R.id.sign_in_to_bind:
                handleMobileBindClick();
                break;
        }
    }


    /**
     * The layout is set before loadInitialData touches header_title. onResume then follows and
     * sends the detail request, so both requests are issued on the first display.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_layout);

        loadInitialData();
    }

    @Override
    public void onResume() {
        // 更新签到状态
       loadSignInStatus();
        super.onResume();
    }

}
