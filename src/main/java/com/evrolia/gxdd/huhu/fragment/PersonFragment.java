/*
 * Shows the user's profile page: avatar, name, age text, VIP panel, a banner image and a list of
 * rows. refreshUserInfo runs each time onVisible fires and branches twice, on whether a network is
 * present (type -1 counts as none) and on whether BaseApp.getSign() is empty. With a network it
 * calls UserService.loadUserData, and the callback fills the list and, when signed in, the
 * profile. Without one it fills the profile from AppPreferences alone. Scroll events toggle the
 * header title, and clicks on the notify icon, the VIP bar and the avatar area either go through
 * AppRouter or start the login or detail activity, depending on the sign.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.PersonListAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseMvpFragment;
import com.evrolia.gxdd.base.glide.CircleCrop;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.presenter.PersonFragmentPresenter;
import com.evrolia.gxdd.remote.api.UserService;
import com.evrolia.gxdd.huhu.activity.PersonDetailActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.huhu.scrollview.ScrollViewListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonFragment extends BaseMvpFragment<Object, PersonFragmentPresenter> {
    @BindView(R.id.blurImageView)
    public ImageView blurImageView;
    @BindView(R.id.overScrollDecor)
    public MyScrollView overScrollDecor;
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.img_notify)
    public ImageView img_notify;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.img_sd)
    public ImageView img_sd;
    @BindView(R.id.img_zero_pay)
    public ImageView img_zero_pay;
    @BindView(R.id.img_pic)
    public  ImageView img_pic;
    @BindView(R.id.vip_icon)
    public  ImageView vip_icon;
    @BindView(R.id.vip_btn)
    public  TextView vip_btn;
    @BindView(R.id.vip_title)
    public  TextView vip_title;
    @BindView(R.id.vip_desc)
    public  TextView vip_desc;
    @BindView(R.id.text_birthday)
    public  TextView text_birthday;

    @BindView(R.id.text_name)
    public  TextView text_name;
    @BindView(R.id.go_vip)

    public RelativeLayout go_vip;

    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Stays null until the first non-empty list arrives; later lists reuse this instance.
     */
    private PersonListAdapter adapter;

    /**
     * A null or empty list leaves the current rows untouched. The recyclerView check covers a
     * callback that arrives after the binding has set the fields to null.
     */
    private void refreshList(ArrayList<HashMap<String, Object>> listData) {
        if (listData != null && listData.size() > 0) {
            if (this.recyclerView == null) {
                return;
            }
            // The first list creates the adapter and sets up the RecyclerView once. Each later
            // list swaps the data and redraws every row through notifyDataSetChanged.
            if (this.adapter != null) {
                this.adapter.setData(listData);
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter = new PersonListAdapter(listData);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            }

        }
    }

    private void setupScrollListener() {
        // 设置滑动监听器
        overScrollDecor.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

                // A scroll position of exactly 150 matches neither branch, so the title keeps its
                // last state. For example, scrolling to 151 shows the title and scrolling back to
                // 149 clears it.
                if (y > 150) {
                    updateHeaderTitle(true);

                } else if (y < 150) {
                    updateHeaderTitle(false);

                }

            }
        });


    }

    @Override
    public void initView() {
        img_notify.setVisibility(View.VISIBLE);
        setupScrollListener();
        LogUtils.printWithTag("100033", "100010");
        // Pull-to-refresh and load-more are both switched off, so refreshLayout only wraps its
        // content.
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected PersonFragmentPresenter createPresenter() {
        return new PersonFragmentPresenter(this, getContext());
    }


    public void scrollToTop() {
        // The null check covers calls made before the views are bound or after they are unbound.
        if (overScrollDecor != null) {
            overScrollDecor.scrollTo(0, 0);
            overScrollDecor.smoothScrollTo(0, 0);
        }

        BaseApp.getSign().isEmpty();

    }




    /**
     * Reloads the whole profile display from preferences and, when online, from the server. Each
     * call starts a new loadUserData request.
     */
    public void refreshUserInfo() {
        // The image stored under "hatimage" is loaded on every call, whether or not the user is
        // signed in.
        Glide.with(getContext())
                .load(AppPreferences.getStringByKey("hatimage"))
                .placeholder(R.drawable.load_default_transparent_icon)
                .crossFade()
                .into(img_sd);
        header_back.setVisibility(View.GONE);

        AppPreferences.isFirstLaunchForVersion().booleanValue();
        // NetworkUtils returns -1 when there is no network. That case skips the request and uses
        // only the data stored on the device.
        int type = NetworkUtils.getNetworkType(BaseApp.context);
        if (type != -1) {
            // An empty sign means signed out. The screen shows the default avatar, the off VIP
            // icon and the "未登录" label, but the list is still requested.
            if (BaseApp.getSign().equals("")) {
                this.img_pic.setImageResource(R.mipmap.ic_pic);
                this.vip_icon.setImageResource(R.mipmap.vip_icon_off);
                this.text_name.setText("未登录");
                this.text_birthday.setText("");

                UserService us = new UserService(getContext());
                us.loadUserData(new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        HashMap<String, Object> userData = (HashMap<String, Object>) payload.getValue1();

                        ArrayList<HashMap<String, Object>> listData = (ArrayList<HashMap<String, Object>>) payload.getValue2();
                        // A null list is skipped here, and refreshList itself ignores an empty
                        // one.
                        if (listData != null) {
                            //加载列表
                            refreshList(listData);
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });

            } else {

                // When signed in, the avatar, name, birthday and mobile come from AppPreferences
                // rather than from the payload. The payload's first value decides only the banner.
                UserService us = new UserService(getContext());
                us.loadUserData(new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        HashMap<String, Object> userData = (HashMap<String, Object>) payload.getValue1();

                        ArrayList<HashMap<String, Object>> listData = (ArrayList<HashMap<String, Object>>) payload.getValue2();
                        if (listData != null) {
                            //加载列表
                            refreshList(listData);
                        }

                        String icon = AppPreferences.getIcon();
                        String nickname = AppPreferences.getNickname();
                        String birthday = AppPreferences.getBirthday();
                        String mobile = AppPreferences.getLoginMobile();
                        // Makes sure Glide is given a non-null string.
                        if (icon == null) {
                            icon = "";
                        }

                        // Any exception in this block, such as a non-numeric ratio reaching
                        // Float.valueOf, skips every remaining update below it and is only logged.
                        try {
                            //判断.0元抢购
                            if (userData != null) {
                                // A non-null userData shows the banner. Its height is the x22
                                // dimension and its width is that height times zeroBuyImageRatio.
                                img_zero_pay.setVisibility(View.VISIBLE);
                                int i = getResources().getDimensionPixelSize(R.dimen.x22);//图片
                                // Width is the pixel height times the parsed ratio, truncated to
                                // an int. For example, a height of 22 px and a ratio of "3.5" give
                                // (int)(22 * 3.5) = 77 px.
                                int w = (int) (i * Float.valueOf(userData.get("zeroBuyImageRatio") == null ? i * 4 + "" : userData.get("zeroBuyImageRatio") + ""));
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, i);
                                params.gravity = Gravity.CENTER_VERTICAL;
                                img_zero_pay.setLayoutParams(params);
                                // A missing zeroBuyImage key loads an empty string.
                                String imgUrl = userData.get("zeroBuyImage") == null ? "" : userData.get("zeroBuyImage") + "";
                                Glide.with(getContext())
                                        .load(imgUrl)
                                        .placeholder(R.drawable.load_default_transparent_icon)
                                        .crossFade()
                                        .into(img_zero_pay);
                            } else {
                                img_zero_pay.setVisibility(View.GONE);
                            }

                            Glide.with(getContext())
                                    .load(icon)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.default_user_icon)
                                    .bitmapTransform(new CircleCrop(getContext()))
                                    .into(img_pic);
                            // When the nickname is empty, the mobile is masked as its first 3
                            // characters + "****" + characters 7 to 10. For example, 13812345678
                            // becomes 138****5678; a shorter mobile keeps those of 7 to 10 it has.
                            text_name.setText(nickname.equals("") ? mobile.substring(0, 3) + "****" + mobile.toString().substring(7, Math.min(11, mobile.length())) : nickname);
                            // FormatUtils turns the stored birthday into the age text shown under
                            // the name.
                            text_birthday.setText(FormatUtils.getAgeText(birthday));

                            // VIP state is read from preferences. It sets the icon image, a renew
                            // or open label, the bar background and either the expiry date or
                            // promotional text.
                            if (AppPreferences.isVip()) {
                                LogUtil.logLong("====init-pic-myvip:vvvv0");
                                vip_icon.setImageResource(R.mipmap.vip_icon);
                                vip_btn.setText("续费");
                                go_vip.setBackgroundResource(R.drawable.vip_myinfo_open);
                                vip_title.setText("VIP会员");
                                vip_desc.setText("到期时间：" + (AppPreferences.getVipEndDate()));
                            } else {
                                vip_icon.setImageResource(R.mipmap.vip_icon_off);
                                vip_btn.setText("开通");
                                go_vip.setBackgroundResource(R.drawable.bg_radius_mem_909090);
                                vip_title.setText("开通会员无限畅听");
                                vip_desc.setText("特色国学启蒙新体验");
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e.getMessage());
                        }


                    }

                    @Override
                    public void onError(String message) {

                    }
                });


            }

            onInfoLoaded();

        } else {
            // Offline, nothing is requested and the list keeps whatever it last showed. When
            // signed out, only the avatar, name and age text are reset here.
            if (BaseApp.getSign().equals("")) {
                this.img_pic.setImageResource(R.mipmap.ic_pic);
                this.text_name.setText("未登录");
                this.text_birthday.setText("");

            } else {

                String icon = AppPreferences.getIcon();
                String nickname = AppPreferences.getNickname();
                String birthday = AppPreferences.getBirthday();
                String mobile = AppPreferences.getLoginMobile();
                if (icon == null) {
                    icon = "";
                }


                Glide.with(getContext())
                        .load(icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_pic)
                        .bitmapTransform(new CircleCrop(getContext()))
                        .into(img_pic);

                // Offline, a nickname of six or more characters is cut to its first five plus
                // "...". For example, "abcdefg" becomes "abcde...". An empty nickname falls back
                // to the masked mobile, as in the online branch.
                text_name.setText(nickname.equals("") ? mobile.substring(0, 3) + "****" + mobile.toString().substring(7, Math.min(11, mobile.length())) : nickname.length() >= 6 ? nickname.substring(0, 5) + "..." : nickname);
                text_birthday.setText(FormatUtils.getAgeText(birthday));

                // This branch shows or hides vip_icon, whereas the online branch swaps its image.
                if (AppPreferences.isVip()) {
                    vip_icon.setVisibility(View.VISIBLE);
                    vip_btn.setText("续费");
                    go_vip.setBackgroundResource(R.drawable.vip_myinfo_open);
                    vip_title.setText("VIP会员");
                    vip_desc.setText("到期时间：" + (AppPreferences.getVipEndDate()));
                } else {
                    vip_icon.setVisibility(View.GONE);
                    vip_btn.setText("开通");
                    go_vip.setBackgroundResource(R.drawable.bg_radius_mem_909090);
                    vip_title.setText("开通会员无限畅听");
                    vip_desc.setText("特色国学启蒙新体验");
                }

            }

        }
    }

    /**
     * go_vip and img_notify pass an opentype/openvar map to AppRouter.openWithThrottle. layout_pic
     * starts WXLoginActivity when the sign is empty and PersonDetailActivity otherwise.
     */
    @OnClick({R.id.img_notify, R.id.go_vip, R.id.layout_pic})
    public void onClick(View v) {

        // Only the layout_pic case assigns and starts an intent.
        Intent intent = null;
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        switch (v.getId()) {
            case R.id.go_vip:
                dataMap.put("opentype", "app_within");
                dataMap.put("openvar", "my_vip");
                AppRouter.openWithThrottle(BaseApp.context, dataMap);
                break;
            case R.id.img_notify:
                dataMap.put("opentype", "wgt");
                dataMap.put("openvar", "pages/NotificationMessage/NotificationMessage");
                AppRouter.openWithThrottle(BaseApp.context, dataMap);
                break;
            case R.id.layout_pic:
                if (BaseApp.getSign().equals("")) {
                    LogUtil.logLong("----未登录");
                    intent = new Intent(getContext(), WXLoginActivity.class);
                } else {
                    LogUtil.logLong("----" + BaseApp.getSign());
                    intent = new Intent(getContext(), PersonDetailActivity.class);
                }

                startActivity(intent);
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * true puts "个人中心" in the header and false clears it. The scroll listener passes true past 150
     * px.
     */
    public void updateHeaderTitle(boolean isTransParent) {

        if (isTransParent) {
            header_title.setText("个人中心");

        } else {
            header_title.setText("");
        }

    }

    private void onInfoLoaded() {


    }


}
