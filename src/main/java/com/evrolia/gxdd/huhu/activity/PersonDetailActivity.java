/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex and birthday) and an app
 * version line. The profile fields are read from AppPreferences when the instance is constructed,
 * and onResume copies them into the views through refreshProfile. Each edit becomes a one-entry
 * map sent through updateProfile: an uploaded avatar's file_url, a nickname sent from the
 * keyboard, a sex choice, or a picked birthday. On success updateProfile stores an age group
 * derived from the birthday field, and on error it redraws the views from AppPreferences. The
 * annotated fields and the onClick handler are wired up by PersonDetailActivity_ViewBinding.
 */
package com.evrolia.gxdd.huhu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.glide.CircleCrop;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.widget.view.CustomeEditText;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonDetailActivity extends BaseActivity {

    @BindView(R.id.rl_name)
    public RelativeLayout rl_name;
    @BindView(R.id.img_pic)
    public RoundedImageView img_pic;
    @BindView(R.id.etext_name)
    public CustomeEditText etext_name;
    @BindView(R.id.sel_boy)
    public RelativeLayout sel_boy;
    @BindView(R.id.sel_girl)
    public RelativeLayout sel_girl;
    @BindView(R.id.sex_sel_boy)
    public ImageView sex_sel_boy;
    @BindView(R.id.sex_sel_girl)
    public ImageView sex_sel_girl;
    @BindView(R.id.text_birthday)
    public TextView text_birthday;
    @BindView(R.id.text_version)
    public TextView text_version;
    @BindView(R.id.text_copy)
    public TextView text_copy;

    /**
     * These are read once, at construction. Later, birthday is overwritten by the date picker and
     * by the error path of updateProfile, and nickname only by that error path. Nothing reassigns
     * avatarUrl or sex, so refreshProfile keeps showing their construction-time values.
     */
    public String avatarUrl = AppPreferences.getIcon();
    public String nickname = AppPreferences.getNickname();
    public String sex = AppPreferences.getSexId();
    public String birthday = AppPreferences.getBirthday();

    /***************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail);


        // This must run after the layout is set, because it touches etext_name, text_version and
        // text_copy.
        showVersionInfo();
    }

    /**
     * Installs the nickname listener first, then fills the version line. With a non-empty sign the
     * text reads "Android:V<version>  ID:<sso_id>" and the copy button is shown. If the sign is
     * set but the user map is null, neither view is touched. With no sign only the version appears
     * and the copy button is hidden.
     */
    private void showVersionInfo() {
        setupNicknameEditor();
        if (!BaseApp.getSign().isEmpty()) {
            HashMap user = BaseApp.getUserInfo();
            // The user map is logged before its null check; a null user is logged as "null".
            LogUtil.logMessage("====my-sign3:", String.valueOf(user));
            if (user != null) {
                text_version.setText("Android:V" + AppUtil.getVersionName(BaseApp.context) + "  ID:" + user.get("sso_id").toString());
                text_copy.setVisibility(View.VISIBLE);
            }
        } else {
            text_version.setText("Android:V" + AppUtil.getVersionName(BaseApp.context));
            text_copy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws from the in-memory fields on every resume; AppPreferences is not re-read here.
        refreshProfile();
    }

    /***************************************************************************/

    @OnClick({R.id.header_back, R.id.rl_header_pic, R.id.rl_birthday, R.id.text_btn_ok, R.id.sel_boy, R.id.sel_girl, R.id.text_copy})
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.header_back:

                finish();
                break;

            case R.id.rl_header_pic:

                pickAvatar(); // 先从相册/相机选择图片，再上传到服务器

                break;

            case R.id.rl_birthday:

                showBirthdayPicker();

                break;

            case R.id.sel_boy:

                // The tick marks are updated before the server call; updateProfile shows the saved
                // sex again if the update fails.
                sex_sel_boy.setVisibility(View.VISIBLE);
                sex_sel_girl.setVisibility(View.GONE);

                setSex("1");

                break;
            case R.id.sel_girl:

                sex_sel_boy.setVisibility(View.GONE);
                sex_sel_girl.setVisibility(View.VISIBLE);

                setSex("2");

                break;

            case R.id.text_copy:

                HashMap<String, Object> sendParams1 = new HashMap<>();
                HashMap user = BaseApp.getUserInfo();
                sendParams1.put("opentype", "copy_to_clipboard");
                // Builds the same text as the version line and hands it to AppRouter as a
                // copy_to_clipboard action. This button is visible only when a sign exists.
                sendParams1.put("openvar", "Android:V" + AppUtil.getVersionName(BaseApp.context) + "  ID:" + user.get("sso_id").toString());
                AppRouter.openWithThrottle(BaseApp.context, sendParams1);
                break;


        }
    }

    /**
     * 设置头像，昵称和生日
     */
    public void refreshProfile() {

        // 显示头像
        Glide.with(PersonDetailActivity.this)
                .load(avatarUrl == null ? "" : avatarUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_pic)
                .bitmapTransform(new CircleCrop(PersonDetailActivity.this))
                .into(img_pic);

        // 显示昵称
        etext_name.setText(nickname);

        // 显示性别
        if (!sex.equals("0")) {
            // For "0" both ticks are left as they are. For "1" the boy tick is shown, and any
            // other value shows the girl tick. Neither branch hides the other tick, unlike the
            // error path of updateProfile.
            if (sex.equals("1")) {
                sex_sel_boy.setVisibility(View.VISIBLE);
            } else {
                sex_sel_girl.setVisibility(View.VISIBLE);
            }
        }

        // 显示生日
        text_birthday.setText(birthday);
    }

    /**
     * Returns early with a toast when offline. Otherwise it asks for storage and camera
     * permissions. Once they are granted, the picked photo is uploaded, the returned file_url is
     * drawn into img_pic, and that URL is sent as "icon" through updateProfile. A denial is only
     * logged.
     */
    private void pickAvatar() {

        // 没网络
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            ToastUtils.showShort(BaseApp.context, BaseApp.NetWorkStateNo);
            return;
        }

        Acp acp = Acp.getInstance(this);
        AcpOptions.Builder acpOptions = new AcpOptions.Builder();
        acpOptions.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        acp.request(acpOptions.build(),
                new AcpListener() {

                    @Override
                    public void onGranted() {

                        showPhotoPicker(new OnPhotoPickedListener() {
                            @Override
                            public void onPhotoPicked(File photoFile) {

                                UserService iuser = new UserService(PersonDetailActivity.this);
                                iuser.uploadUserIcon(photoFile, new DataCallback() {

                                    @Override
                                    public void onSuccess(Payload payload) {

                                        // The upload payload's first value is expected to be a map
                                        // that holds "file_url".
                                        HashMap iconMap = (HashMap) payload.getValue1();

                                        Map<String, String> params = new HashMap<>();
                                        params.put("icon", iconMap.get("file_url").toString());
                                        Glide.with(PersonDetailActivity.this)
                                                .load(iconMap.get("file_url").toString())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.mipmap.ic_pic)
                                                .bitmapTransform(new CircleCrop(PersonDetailActivity.this))
                                                .into(img_pic);
                                        updateProfile(params);
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }

                                });
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                        LogUtil.logError("无权限");
                    }
                }
        );
    }


    /**
     * Copies source into dest with a single transferFrom starting at position 0 and covering the
     * source's size. IOExceptions are printed and swallowed, so the method returns normally either
     * way. Both channels are closed in finally, input first, and each is skipped if it never
     * opened.
     */
    public static void copyFileUsingFileChannels(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Offline shows a toast and returns. The dialog opens on the stored birthday when it holds a
     * date, otherwise on today. For example, "1990-07-15" splits into 1990, 7 and 15, and the
     * month becomes 6 because DatePickerDialog counts months from 0.
     */
    @SuppressLint("WrongConstant")
    public void showBirthdayPicker() {

        // 没网络
        if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
            ToastUtils.showShort(this, BaseApp.NetWorkStateNo);
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // null, the text "null", "" and "0000-00-00" are all treated as no birthday.
        if (birthday != null && !birthday.equals("null") && !birthday.equals("") && !birthday.equals("0000-00-00")) {

            String[] birthdayArray = (birthday).split("-");
            currentYear = Integer.valueOf(birthdayArray[0]);
            currentMonth = Integer.valueOf(birthdayArray[1]) - 1;
            currentDay = Integer.valueOf(birthdayArray[2]);

            LogUtil.logError("===========已设置" + currentYear + "  " + currentMonth + "  " + currentDay);

        } else {
            LogUtil.logError("===========未设置" + currentYear + "  " + currentMonth + "  " + currentDay);
        }


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // The dialog's month is 0-based, so 1 is added and both month and day are
                        // zero-padded. For example, year 2015, month index 2 and day 5 become
                        // "20150305".
                        month += 1;
                        String monthText = "";
                        if (month < 10) {
                            monthText = "0" + month;
                        } else monthText = month + "";

                        String dayText = "";
                        if (day < 10) dayText = "0" + day;
                        else dayText = day + "";

                        String birthdayChoose = year + monthText + dayText;
                        LogUtil.logError(birthdayChoose);
                        SimpleDateFormat y = new SimpleDateFormat("yyyy");
                        SimpleDateFormat m = new SimpleDateFormat("MM");
                        SimpleDateFormat d = new SimpleDateFormat("dd");

                        // Today is built in the same yyyyMMdd form, so comparing the two as
                        // integers orders them by date. A date after today gets a toast and is not
                        // saved.
                        String nowDay = y.format(new Date()) + m.format(new Date()) + d.format(new Date());
                        LogUtil.logError(nowDay);

                        if (Integer.valueOf(birthdayChoose) > Integer.valueOf(nowDay)) {
                            ToastUtils.showShort(PersonDetailActivity.this, "请选择今天或以前的时间");
                            return;
                        }

                        // The field and the label change before the server answers. The success
                        // path of updateProfile uses this new value for the age group, and the
                        // error path restores the stored one.
                        birthday = year + "-" + monthText + "-" + dayText;
                        text_birthday.setText(birthday);

                        Map<String, String> params = new HashMap<>();
                        params.put("birthday", birthday);
                        updateProfile(params);
                    }
                },
                currentYear, currentMonth, currentDay);

        datePickerDialog.show();
    }

    /**
     * 给昵称编辑框设置回车监听，提交更新
     */
    public void setupNicknameEditor() {
        // Only IME_ACTION_SEND is handled, and it is consumed (returns true) whether or not an
        // update is sent. Other actions return false and get default handling. The trimmed text is
        // sent as "nickname" unless the device is offline or FormatUtils finds emoji in it.
        etext_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    // 没网络
                    if (NetworkUtils.getNetworkType(BaseApp.context) == -1) {
                        ToastUtils.showShort(BaseApp.context, BaseApp.NetWorkStateNo);
                    } else {
                        // 包含特殊字符
                        if (FormatUtils.containsEmoji(etext_name.getText().toString().trim())) {
                            ToastUtils.showShort(BaseApp.context, "昵称不可包含特殊字符！");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("nickname", etext_name.getText().toString().trim());
                            updateProfile(params);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 设置性别
     *
     * @param sex
     */
    public void setSex(String sex) {
        // The parameter hides the sex field, which keeps its construction-time value; only the
        // request carries the new id.
        Map<String, String> params = new HashMap<>();
        params.put("sex_id", sex);
        updateProfile(params);
    }

    /**
     * 提交资料更新，成功后按生日刷新年龄段
     *
     * @param newInfo
     */
    private void updateProfile(Map<String, String> newInfo) {

        // A new UserService is created for every update, and each request carries only the keys in
        // newInfo.
        UserService iuser = new UserService(this);

        iuser.updateUserData(newInfo, new DataCallback() {

            @Override
            public void onSuccess(Payload payload) {

                // The age group comes from the birthday field whichever key was updated. Ages 0–2
                // map to "1" and 6 or more to "3". Everything else, including 3–5 and any negative
                // result, maps to "2", so an age of 4 stores "2".
                int age = FormatUtils.getAgeYears(birthday);

                // 设置年龄段
                if (age >= 0 && age < 3) {
                    AppPreferences.setAgeId("1");
                } else if (age > 5) {
                    AppPreferences.setAgeId("3");
                } else {
                    AppPreferences.setAgeId("2");
                }
            }

            @Override
            public void onError(String error) {
                // UserService has shown the message; the saved profile is shown again.
                nickname = AppPreferences.getNickname();
                birthday = AppPreferences.getBirthday();
                etext_name.setText(nickname);
                text_birthday.setText(birthday);
                String savedSex = AppPreferences.getSexId();
                // For a saved sex of "1" only the boy tick shows, for "0" neither shows, and any
                // other value shows only the girl tick.
                sex_sel_boy.setVisibility(savedSex.equals("1") ? View.VISIBLE : View.GONE);
                sex_sel_girl.setVisibility(savedSex.equals("0") || savedSex.equals("1") ? View.GONE : View.VISIBLE);
            }
        });
    }

}
