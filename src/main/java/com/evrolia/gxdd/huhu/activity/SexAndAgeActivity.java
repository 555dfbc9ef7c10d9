/*
 * Collects sex and birthday after login and then closes the login pages. Tapping a gender image
 * stores "1" or "2" in sex and swaps the images. Tapping the birthday field opens a date picker,
 * and only a date no later than today activates the complete button, whose listener saves both
 * values through UserService. After a save succeeds, loadPresentSetup is requested and
 * finishLoginFlow runs whether that call succeeds or fails; the skip text and the back key run
 * finishLoginFlow directly.
 */
package com.evrolia.gxdd.huhu.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.login.MobileLoginActivity;
import com.evrolia.gxdd.huhu.activity.login.PwdLoginActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.MemberApi;
import com.evrolia.gxdd.remote.api.UserService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善用户信息
 */

public class SexAndAgeActivity extends BaseActivity {
    @BindView(R.id.header_text_right)
    public TextView header_text_right;//跳过
    @BindView(R.id.img_boy)
    public ImageView img_boy;
    @BindView(R.id.img_boy_icon)
    public ImageView img_boy_icon;
    @BindView(R.id.img_girl)
    public ImageView img_girl;
    @BindView(R.id.img_girl_icon)
    public ImageView img_girl_icon;
    @BindView(R.id.text_birthday)
    public TextView text_birthday;
    @BindView(R.id.text_btn_complete)
    public TextView text_btn_complete;
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;


    /**
     * Empty until a gender image is tapped; if the user never taps one, the empty string is sent
     * as sex_id.
     */
    private String sex = "";
    /**
     * Eight digits, the year followed by a two-digit month and a two-digit day, used only for the
     * no-future check.
     */
    private String birthday;


    @OnClick({R.id.header_text_right, R.id.img_boy, R.id.img_girl,
            R.id.text_birthday})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_text_right:
                LogUtils.print("dlcg_xbsz_tg");
                finishLoginFlow();
                break;
            case R.id.img_boy:
                sex = "1";
                img_boy.setImageResource(R.mipmap.login_sex_boy_selected);
                img_boy_icon.setVisibility(View.VISIBLE);
                img_girl.setImageResource(R.mipmap.login_sex_girl_unselected);
                img_girl_icon.setVisibility(View.GONE);
                break;
            case R.id.img_girl:
                sex = "2";
                img_boy.setImageResource(R.mipmap.login_sex_boy_unselected);
                img_boy_icon.setVisibility(View.GONE);
                img_girl.setImageResource(R.mipmap.login_sex_girl_selected);
                img_girl_icon.setVisibility(View.VISIBLE);
                break;
            case R.id.text_birthday:
                showBirthdayPicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_and_age);
        // The back arrow is hidden but keeps its layout slot, because INVISIBLE does not remove it
        // from the layout the way GONE would.
        header_back.setVisibility(View.INVISIBLE);
        header_text_right.setText("跳过");
        header_title_big.setText("完善信息");
        LogUtils.printWithTag("100012", "100004");

    }
    /**
     * 结束完善资料并关闭登录页栈
     */
    private void finishLoginFlow() {
        // Closes this page and each login-related page by class; an exception stops the remaining
        // calls and is only printed.
        try {
            ActivityStack.getInstance().finishActivityOfClass(SexAndAgeActivity.class);
            ActivityStack.getInstance().finishActivityOfClass(MobileLoginActivity.class);
            ActivityStack.getInstance().finishActivityOfClass(PwdLoginActivity.class);
            ActivityStack.getInstance().finishActivityOfClass(BindingMobileActivity.class);
            ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public void showBirthdayPicker() {
        // When getNetworkType returns -1 the picker does not open, and a toast with
        // BaseApp.NetWorkStateNo is shown instead.
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            ToastUtils.showShort(this, BaseApp.NetWorkStateNo);
            return;
        }
        int year, month, day;
        // The picker starts on today's date.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so index 2 becomes 3 and is padded to "03"; a
                // day of 5 is padded to "05" the same way.
                month = month + 1;
                String m = month < 10 ? "0" + month : month + "";
                String d = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                birthday = year + m + d;
                LogUtil.logLong(birthday);
                SimpleDateFormat sf = new SimpleDateFormat("yyyy");
                SimpleDateFormat sf1 = new SimpleDateFormat("MM");
                SimpleDateFormat sf2 = new SimpleDateFormat("dd");
                // Builds today in the same eight-digit yyyyMMdd form, so comparing the two as
                // integers orders them by date; a pick later than today only shows a toast.
                String nowTime = sf.format(new Date()) + sf1.format(new Date()) + sf2.format(new Date());
                LogUtil.logLong(nowTime);
                if (Integer.valueOf(birthday) > Integer.valueOf(nowTime)) {
                    ToastUtils.showShort(SexAndAgeActivity.this, "请选择今天或以前的时间");
                } else {
                    text_birthday.setTextColor(Color.parseColor("#333333"));
                    text_birthday.setText(year + "-" + m + "-" + d);
                    //修改ui
                    text_btn_complete.setBackground(getResources().getDrawable(R.drawable.common_blue_btn_click_selector));
                    // The listener is installed only after a valid pick and captures that pick's
                    // year, m and d, so a later valid pick replaces it with the new date; before
                    // any valid pick this button gets no listener here.
                    text_btn_complete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.print("dlcg_xbsz_wc");
                            LogUtils.printWithTag("100013", "100004");

                            Map<String, String> params = new HashMap<>();
                            params.put("sex_id", sex);
                            // Sent as year-MM-dd with dashes, unlike the birthday field, which has
                            // none.
                            params.put("birthday", year + "-" + m + "-" + d);
                            UserService userService = new UserService(SexAndAgeActivity.this);
                            userService.updateUserData(params, new DataCallback() {
                                @Override
                                public void onSuccess(Payload payload) {
                                    MemberApi memberApi= new MemberApi(SexAndAgeActivity.this);
                                    // finishLoginFlow runs on either outcome, so a failure here
                                    // never keeps the user on the page.
                                    memberApi.loadPresentSetup(new DataCallback() {
                                        @Override
                                        public void onSuccess(Payload payload) {
                                            finishLoginFlow();
                                        }

                                        @Override
                                        public void onError(String s) {
                                            finishLoginFlow();
                                        }
                                    });
                                }

                                // If saving fails the user stays on this page.
                                @Override
                                public void onError(String s) {
                                }
                            });
                        }
                    });
                }
            }
        }, year, month, day);
        dialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key acts here; the method returns false and does not
        // call super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishLoginFlow();
        }
        return false;
    }
}
