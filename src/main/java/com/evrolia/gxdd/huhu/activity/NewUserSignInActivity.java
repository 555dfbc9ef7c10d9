/*
 * Runs a newcomer sign-in and rewards screen with a seven-day sign-in strip, a sign-in button, a
 * VIP purchase entry, an invite-share entry and two reward tasks keyed by the server's sex and
 * mobile flags. Every resume fetches the sign-in detail through SignInApi. applySignInStatus turns
 * that map into icons, texts, visibility and the modifyState, bindState and newcomerInviteSet
 * fields. onClick reads those fields to decide whether a tap opens another screen, claims a reward
 * or shares an invite. A successful sign-in or invite-reward claim triggers another detail load,
 * so the screen is redrawn from the server's answer.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.evrolia.gxdd.dialog.SignInDialog;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.SignInApi;

import java.util.HashMap;
import java.util.Map;

public class NewUserSignInActivity extends BaseActivity {
    @BindView(R.id.sign_in_new_user_layout)
    public LinearLayout sign_in_new_user_layout;
    @BindView(R.id.sign_in_new_user_to_share)
    public ImageView sign_in_new_user_to_share;
    @BindView(R.id.fl_new_user_to_pay_layout)
    public FrameLayout fl_new_user_to_pay_layout;
    @BindView(R.id.fl_new_user_to_share_layout)
    public FrameLayout fl_new_user_to_share_layout;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.sign_in_to_modify_libel)
    public TextView sign_in_to_modify_libel;
    @BindView(R.id.sign_in_to_bind_libel)
    public TextView sign_in_to_bind_libel;
    @BindView(R.id.text_sign_in_new_user_to_share)
    public TextView text_sign_in_new_user_to_share;
    @BindView(R.id.sign_in_btn)
    public ImageView sign_in_btn;
    @BindView(R.id.sign_in_to_modify)
    public ImageView sign_in_to_modify;
    @BindView(R.id.sign_in_to_bind)
    public ImageView sign_in_to_bind;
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
    /**
     * Replaced with a new dialog on each successful sign-in.
     */
    private SignInDialog signInDialog;
    /**
     * Server flags are compared as strings against this value, so a Boolean true (whose toString
     * is "true") also matches. A missing key is turned into "" and counts as false, except
     * is_get_newcomerinvite_vip, which defaults to true.
     */
    private String trueValue = "true";
    // task states: "0" not done yet, "1" reward can be claimed, "2" reward already claimed
    private String modifyState = "0",
            modifyStateNone = "0",
            modifyStateGet = "1",
            modifyStateDone = "2",
            bindState = "0",
            bindStateNone = "0",
            bindStateGet = "1",
            bindStateDone = "2",
            newcomerInviteSet = "false";

    /**
     * The sign-in detail is not loaded here, because onResume always follows onCreate and loads
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_sign_in_layout);

        setHeaderTitle();
    }

    @Override
    public void onResume() {
        // Reloading on every resume lets the task icons pick up changes made in
        // PersonDetailActivity and PersonSetActivity, which the tasks open while "not done".
        loadSignInStatus();
        super.onResume();
    }

    /**
     * Claims the newcomer gift VIP, then reloads the whole detail so the share block reflects the
     * server's new flags. Errors are ignored and leave the screen unchanged.
     */
    private void checkInviteStatus() {
        SignInApi signInApi = new SignInApi(this);
        signInApi.getNewcomerGiftVip(new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                loadSignInStatus();
            }

            @Override
            public void onError(String err_msg) {

            }
        });
    }

    /**
     * Fetches the sign-in detail and hands it to applySignInStatus. A null payload or an error
     * keeps whatever the screen and the state fields already show.
     */
    private void loadSignInStatus() {
        SignInApi signInApi = new SignInApi(this);
        signInApi.getSignDetail(new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                // The payload's first value is expected to be a map of flag names to values.
                Map<String, Object> data = (Map<String, Object>) result.getValue1();
                if (data == null) return;

                applySignInStatus(data);

            }

            @Override
            public void onError(String err_msg) {

            }
        });
    }

    private void applySignInStatus(Map<String, Object> data) {
        // A day already signed shows the recorded image and disables the button. Otherwise
        // clickability is not touched here, so a button disabled by a pending sign-in stays
        // disabled.
        String is_today_sign = data.get("is_today_sign") == null ? "" : data.get("is_today_sign").toString();
        if (is_today_sign.equals(trueValue)) {
            sign_in_btn.setImageResource(R.mipmap.sign_in_has_record);
            sign_in_btn.setClickable(false);
        }
        // A missing key throws NullPointerException and a non-numeric value throws
        // NumberFormatException. Both are caught and logged, leaving the count at 0 so no day is
        // lit.
        int sign_count = 0;
        try {
            sign_count = Integer.parseInt(data.get("sign_count").toString());
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        // The count is capped at 7, so a value of 9 lights all seven days while 3 lights days one
        // to three.
        showSignInDays(sign_count > 7 ? 7 : sign_count);

        String is_show_vip = data.get("is_show_vip") == null ? "" : data.get("is_show_vip").toString();
        // An absent flag is treated as already claimed, which hides the share block.
        String is_get_newcomerinvite_vip = data.get("is_get_newcomerinvite_vip") == null ? "true" : data.get("is_get_newcomerinvite_vip").toString();
        String newcomergiftStatus = AppPreferences.getNewcomergiftConfigStatus();
        // Unless the locally stored newcomer-gift config status is "1", the invite reward is
        // forced to count as claimed, whatever the server says.
        if (!newcomergiftStatus.equals("1")) {
            is_get_newcomerinvite_vip = trueValue;
        }
        // Kept in a field so the share tap in onClick can choose between claiming and sharing.
        newcomerInviteSet = data.get("is_set_newcomerinvite") == null ? "" : data.get("is_set_newcomerinvite").toString();
        if (newcomerInviteSet.equals(trueValue)) {
            sign_in_new_user_to_share.setImageResource(R.mipmap.sign_in_new_user_to_receive);
        } else {
            sign_in_new_user_to_share.setImageResource(R.mipmap.sign_in_new_user_to_share);
        }
        // The whole block hides only when there is no VIP offer and the invite reward counts as
        // claimed. With is_show_vip "false" and the invite flag "false", the block stays visible,
        // the pay entry hides and the share entry shows its tip.
        if (!is_show_vip.equals(trueValue) && is_get_newcomerinvite_vip.equals(trueValue)) {
            sign_in_new_user_layout.setVisibility(View.GONE);
        } else {
            sign_in_new_user_layout.setVisibility(View.VISIBLE);

            if (is_show_vip.equals(trueValue)) {
                fl_new_user_to_pay_layout.setVisibility(View.VISIBLE);
            } else {
                fl_new_user_to_pay_layout.setVisibility(View.GONE);
            }
            if (!is_get_newcomerinvite_vip.equals(trueValue)) {
                fl_new_user_to_share_layout.setVisibility(View.VISIBLE);

                String newcomerinviteTip = data.get("newcomerinvite_tip") == null ? "" : data.get("newcomerinvite_tip").toString();
                text_sign_in_new_user_to_share.setText(newcomerinviteTip);
            } else {
                fl_new_user_to_share_layout.setVisibility(View.GONE);
            }
        }

        String sexTip = data.get("sex_tip") == null ? "" : data.get("sex_tip").toString();
        sign_in_to_modify_libel.setText(sexTip);
        String mobileTip = data.get("mobile_tip") == null ? "" : data.get("mobile_tip").toString();
        sign_in_to_bind_libel.setText(mobileTip);

        String is_get_sex_vip = data.get("is_get_sex_vip") == null ? "" : data.get("is_get_sex_vip").toString();
        String is_set_sex = data.get("is_set_sex") == null ? "" : data.get("is_set_sex").toString();
        // A claimed reward wins over a finished task. If is_get_sex_vip is "true", the state is
        // Done even when is_set_sex is not "true".
        if (is_get_sex_vip.equals(trueValue)) {
            sign_in_to_modify.setImageResource(R.mipmap.sign_in_has_get_vip);
            modifyState = modifyStateDone;
        } else if (is_set_sex.equals(trueValue)) {
            sign_in_to_modify.setImageResource(R.mipmap.sign_in_get_vip);
            modifyState = modifyStateGet;
        } else {
            sign_in_to_modify.setImageResource(R.mipmap.sign_in_to_modify);
            modifyState = modifyStateNone;
        }

        String is_get_mobile_vip = data.get("is_get_mobile_vip") == null ? "" : data.get("is_get_mobile_vip").toString();
        String is_set_mobile = data.get("is_set_mobile") == null ? "" : data.get("is_set_mobile").toString();
        if (is_get_mobile_vip.equals(trueValue)) {
            sign_in_to_bind.setImageResource(R.mipmap.sign_in_has_get_vip);
            bindState = bindStateDone;
        } else if (is_set_mobile.equals(trueValue)) {
            sign_in_to_bind.setImageResource(R.mipmap.sign_in_get_vip);
            bindState = bindStateGet;
        } else {
            sign_in_to_bind.setImageResource(R.mipmap.sign_in_to_bind);
            bindState = bindStateNone;
        }
    }

    /**
     * With state None the tap opens the profile screen to do the task, and with Get it claims the
     * reward. Done does nothing. On success the icon and state change locally without a reload. On
     * error the state stays Get, so the next tap tries again.
     */
    private void onSignInToModifyClick() {
        if (modifyState.equals(modifyStateNone)) {
            openPersonDetail();
        } else if (modifyState.equals(modifyStateGet)) {
            SignInApi signInApi = new SignInApi(this);
            signInApi.getSexVip(new DataCallback() {
                @Override
                public void onSuccess(Payload result) {
                    sign_in_to_modify.setImageResource(R.mipmap.sign_in_has_get_vip);
                    modifyState = modifyStateDone;
                }

                @Override
                public void onError(String err_msg) {
                    LogUtil.logError(err_msg);
                }
            });
        }
    }

    /**
     * Same three-state handling as onSignInToModifyClick, using bindState and the mobile VIP
     * claim.
     */
    private void onSignInToBindClick() {
        if (bindState.equals(bindStateNone)) {
            // 绑定手机在设置页（同 SignInActivity）
            startActivity(new Intent(this, PersonSetActivity.class));
        } else if (bindState.equals(bindStateGet)) {
            SignInApi signInApi = new SignInApi(this);
            signInApi.getMobileVip(new DataCallback() {
                @Override
                public void onSuccess(Payload result) {
                    sign_in_to_bind.setImageResource(R.mipmap.sign_in_has_get_vip);
                    bindState = bindStateDone;
                }

                @Override
                public void onError(String err_msg) {
                    LogUtil.logError(err_msg);
                }
            });
        }
    }

    // cases fall through so every day up to dayCount gets lit
    private void showSignInDays(int dayCount) {
        // Icons are only switched on, never hidden, so days lit by an earlier load stay lit after
        // a reload. A negative count matches no case and lights nothing.
        switch (dayCount) {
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
            case 0:
                break;
        }
    }

    private void setHeaderTitle() {
        header_title.setText("新人福利");
    }

    private void openPersonDetail() {
        Intent mine = new Intent(this, PersonDetailActivity.class);
        startActivity(mine);
    }

    /**
     * Logs a click event before opening the VIP screen.
     */
    private void openVipPage() {
        LogUtils.print("month_payment_click");
        Intent vip = new Intent(this, VIPActivity.class);
        startActivity(vip);
    }

    /**
     * Fetches invite share content and shares it with the inviter's id, the type fields and the
     * stored nickname appended as query parameters.
     */
    private void shareNewcomerInvite() {
        ShareApi shareApi = new ShareApi(BaseApp.context);
        shareApi.getShareContent(Constants.inviteShareType, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                Map<String, Object> data = (Map<String, Object>) result.getValue1();
                HashMap user = BaseApp.getUserInfo();
                // The helper is built on the activity at the top of ActivityStack, not on this
                // instance.
                ShareHelper mShareHelper = new ShareHelper(ActivityStack.getInstance().getTopActivity());
                // A null payload, a null user map or any missing key throws inside this block. The
                // exception is caught and logged, and nothing is shared.
                try {
                    String url = data.get("url").toString();
                    // A URL without a query gets "?from_sso_id=…" appended, and one already
                    // holding "?" gets "&from_sso_id=…".
                    String sep = "?";
                    if (url.contains("?")) {
                        sep = "&";
                    }
                    // The user's sso_id is sent only when BaseApp.getSign() returns a non-empty
                    // string; otherwise "0" is sent.
                    String fromSsoId = "0";
                    if (!BaseApp.getSign().equals("")) {
                        fromSsoId = user.get("sso_id").toString();
                    }
                    mShareHelper.setShareData(Constants.inviteShareType,
                            Constants.shareTypes[0],
                            data.get("gh_username").toString(),
                            data.get("image").toString(),
                            data.get("name").toString(),
                            data.get("detail").toString(),
                            url + sep + "from_sso_id=" + fromSsoId +
                                    "&type=" + data.get("type").toString() +
                                    "&invite_type=" + data.get("invite_type").toString() +
                                    "&nickname=" + AppPreferences.getNickname());
                    mShareHelper.share();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String err_msg) {

            }
        });
    }

    /**
     * On success the detail is reloaded and a dialog shows the returned map. A null map returns
     * early, so nothing reloads and the button stays disabled. An error re-enables the button and
     * shows a retry toast.
     */
    private void signIn() {
        SignInApi signInApi = new SignInApi(this);
        signInApi.sign(new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                Map<String, Object> result = (Map<String, Object>) data.getValue1();
                if (result == null) return;
                loadSignInStatus();
                signInDialog = new SignInDialog(NewUserSignInActivity.this);
                signInDialog.showSignIn(result);
            }

            @Override
            public void onError(String err_msg) {
                sign_in_btn.setClickable(true);
                ToastUtils.showShort(NewUserSignInActivity.this, "网络不稳定，请再次尝试");
                LogUtil.logError(err_msg);
            }
        });
    }


    @OnClick({R.id.sign_in_btn, R.id.sign_in_new_user_to_share, R.id.sign_in_to_modify, R.id.sign_in_to_bind, R.id.header_back, R.id.sign_in_new_user_to_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.sign_in_new_user_to_pay:
                openVipPage();
                break;
            case R.id.sign_in_new_user_to_share:
                LogUtils.print("xrtqyqrw");
                // Before the first detail load this field is still "false", so an early tap shares
                // rather than claims.
                if (newcomerInviteSet.equals(trueValue)) {
                    checkInviteStatus();
                } else {
                    shareNewcomerInvite();
                }
                break;
            case R.id.sign_in_btn:
                signIn();
                // Disabled as soon as the request starts so a second tap cannot send another
                // sign-in. Only signIn's error path turns it back on.
                sign_in_btn.setClickable(false);
                break;
            case R.id.sign_in_to_modify:
                onSignInToModifyClick();
                break;
            case R.id.sign_in_to_bind:
                onSignInToBindClick();
                break;
        }
    }

}
