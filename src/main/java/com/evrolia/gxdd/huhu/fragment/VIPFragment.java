/*
 * Runs the VIP membership tab. initView sets up the header and the scroll listener and starts a
 * VIP index request; when that request succeeds, the list views are built from entries cached in
 * BaseApp.cache. refreshUserState switches the header card between a logged-out, a VIP and a
 * non-VIP layout, using BaseApp.getSign() and AppPreferences. It runs again whenever the fragment
 * is shown or a VIP data reload in onResume succeeds. Pull-to-refresh repeats initView. View
 * fields come from VIPFragment_ViewBinding, but nullLayout is looked up in initView, which must
 * therefore run before onResume uses it.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseMvpFragment;
import com.evrolia.gxdd.base.glide.CircleCrop;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.adapter.HomeAdapter;
import com.evrolia.gxdd.adapter.VipEquityAdapter;
import com.evrolia.gxdd.dialog.settime.HelpDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.remote.api.VipService;
import com.evrolia.gxdd.presenter.VipFragmentPresenter;
import com.evrolia.gxdd.huhu.activity.VIPActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.huhu.scrollview.ScrollViewListener;
import com.evrolia.gxdd.widget.DebugLog;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class VIPFragment extends BaseMvpFragment<Object, VipFragmentPresenter> {

    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;

    @BindView(R.id.rv_home)
    public RecyclerView rv_home;
    /**
     * Adapter for the cached "vip_list" rows; a new instance replaces it on every setupViews call.
     */
    public HomeAdapter vipListAdapter;

    @BindView(R.id.img_pic)
    public RoundedImageView img_pic;

    @BindView(R.id.text_name)
    public TextView text_name;

    @BindView(R.id.end_date)
    public TextView end_date;

    @BindView(R.id.vip_login_text_btn)
    public TextView vip_login_text_btn;

    @BindView(R.id.header_text_right)
    public TextView header_text_right;

    @BindView(R.id.header_title_big)
    public TextView header_title_big;

    @BindView(R.id.header_title)
    public TextView header_title;

    @BindView(R.id.header_back)
    public ImageView header_back;

    @BindView(R.id.my_scrollView)
    public MyScrollView my_scrollView;

    @BindView(R.id.text_1_yuan)
    public TextView text_1_yuan;

    @BindView(R.id.text_2000)
    public TextView text_2000;

    @BindView(R.id.img_is_vip)
    public ImageView img_is_vip;

    @BindView(R.id.vip_user_info_layout)
    public RelativeLayout vip_user_info_layout;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Rebuilt by each setupPlaceholderList call, so every logged-out or non-VIP redraw installs a
     * fresh adapter.
     */
    public VipEquityAdapter placeholderAdapter;


    @BindView(R.id.text_title)
    public TextView text_title;

    /**
     * Offline banner; the binding class does not set it, initView looks it up, and onResume shows
     * or hides it.
     */
    private RelativeLayout nullLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_class;
    }

    /**
     * The success payload is not read, because setupViews takes its lists from BaseApp.cache. An
     * exception during setup is printed and swallowed, and errors are ignored, so the views stay
     * as they were in both cases.
     */
    private void requestVipData() {
        new VipService(getContext()).loadVipIndex(new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                try {

                    setupViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }


    /**
     * Redraws the user card and invite labels, then binds the cached "vip_list" to a vertical grid
     * and wires pull-to-refresh. If the cache has no entry, the null list is handed to HomeAdapter
     * as is.
     */
    private void setupViews() {
        refreshUserState();
        showInviteLabels();
        ArrayList<HashMap<String, Object>> vipList = (ArrayList<HashMap<String, Object>>) BaseApp.cache.getAsObject("vip_list");
        rv_home.setNestedScrollingEnabled(false);

        // The grid has 20 spans and the adapter's defaultSpanSize below is set to the same 20, so
        // keep the two in step when changing either.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 20, LinearLayoutManager.VERTICAL, false);
        rv_home.setLayoutManager(gridLayoutManager);
        rv_home.setHasFixedSize(true);
        vipListAdapter = new HomeAdapter((ArrayList) vipList);
        vipListAdapter.defaultSpanSize = 20;
        rv_home.setAdapter(vipListAdapter);


        // Looks the refresh layout up again from rootView and replaces the bound field before the
        // header, footer and listener are attached to it.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
        refreshLayout.setBottomView(new LoadingView(getContext()));
        // With auto load-more off, onLoadMore fires only on an explicit pull at the bottom.
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Rebuilds the header and re-requests data, then ends the refresh as soon as
                // initView returns, not from the data callback.
                initView();
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Only the first pull-up sets the shared flag and reruns initView; later pull-ups
                // just close the footer. The flag is static on BaseApp, so it stays set unless
                // other code resets it.
                if (!BaseApp.SHOULD_LOAD_ALL_VIP_DATA) {
                    BaseApp.SHOULD_LOAD_ALL_VIP_DATA = true;
                    initView();

                }

                refreshLayout.finishLoadmore();


            }
        });
    }

    /**
     * Shows the small title once the scroll offset passes 150 and clears it below 150. At exactly
     * 150 the title keeps its state: 149 clears it, 150 leaves it as is, 151 shows it.
     */
    private void setupScrollListener() {

        my_scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y > 150) {
                    setTitleVisible(true);

                } else if (y < 150) {
                    setTitleVisible(false);

                }
            }
        });
    }

    /**
     * Fills the two invite labels from the cached "vipInvite" map. Without the map nothing
     * changes, and a missing or null label gives empty text.
     */
    private void showInviteLabels() {
        HashMap<String, Object> data = (HashMap<String, Object>) BaseApp.cache.getAsObject("vipInvite");
        if (data == null) {
            return;
        }
        text_1_yuan.setText(data.get("label1") == null ? "" : data.get("label1").toString());
        text_2000.setText(data.get("label2") == null ? "" : data.get("label2").toString());
    }

    /**
     * Shows three entries (one per equity icon of VipEquityAdapter) that all share one empty map.
     * It only fills the horizontal list and carries no data of its own.
     */
    private void setupPlaceholderList() {
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < 3; ++i) {
            data.add(map);
        }
        placeholderAdapter = new VipEquityAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(placeholderAdapter);
    }

    /**
     * Sets up the header: the back button is hidden and the right-hand text opens the contact
     * dialog. It then starts the data request and the scroll listener. It runs again on every
     * pull-to-refresh and on the first load-more, setting the listeners again and issuing a new
     * request each time.
     */
    @Override
    public void initView() {

        // Assigned here rather than by the binding class, so onResume relies on this having run.
        nullLayout = (RelativeLayout) rootView.findViewById(R.id.layout_null);
        header_back.setVisibility(View.GONE);
        header_text_right.setText("联系客服");
        header_text_right.setTextColor(getActivity().getResources().getColor(R.color.text_color_blue));
        header_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDialog();
            }
        });

        header_title_big.setText("VIP会员");

        requestVipData();
        setupScrollListener();

        LogUtils.printWithTag("100030", "100008");

    }

    @Override
    protected VipFragmentPresenter createPresenter() {
        return new VipFragmentPresenter(this, getContext());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible does real work: the user card is redrawn from the current sign and
        // preferences.
        if (hidden) {
            DebugLog.logLong("ClassFragment不可见");
        } else {
            DebugLog.logLong("ClassFragment可见");


            refreshUserState();


        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // -1 means no network connection
        int networkType = NetworkUtils.getNetworkType(getContext());
        if (networkType == -1) {
            nullLayout.setVisibility(View.VISIBLE);
        } else {
            nullLayout.setVisibility(View.GONE);

        }

        // A non-empty sign is treated as logged in: VIP data is reloaded and the card is redrawn
        // 1000 ms after success, while errors leave the card unchanged. new Handler() uses the
        // calling thread's looper, so the success callback must arrive on a thread that has one.
        if (!BaseApp.getSign().equals("")) {
            new VipService(getContext()).loadVipData(new DataCallback() {
                @Override
                public void onSuccess(Payload data) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            refreshUserState();
                        }
                    }, 1000);


                }

                @Override
                public void onError(String message) {

                }
            });
        }


    }

    /**
     * Called by the scroll listener; the big header title set in initView is not affected.
     */
    public void setTitleVisible(boolean isVisible) {
        if (isVisible) {
            header_title.setText("VIP会员");
        } else {
            header_title.setText("");
        }
    }


    /**
     * Redraws the user card in one of three states. With an empty sign, a login button opens
     * WXLoginActivity and the placeholder list is shown. Signed in as VIP, it shows a renew
     * button, the VIP badge and user info, and hides the placeholder list and its title. Signed in
     * without VIP, it shows an open-membership button and the placeholder list. Any exception is
     * logged and stops the rest of the redraw.
     */
    private void refreshUserState() {
        try {
            // Reset to visible first, so the parts hidden in the VIP state come back when another
            // state is drawn.
            text_title.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // Falls back to a direct lookup in rootView when the bound field is null.
            if (vip_login_text_btn == null) {
                vip_login_text_btn = rootView.findViewById(R.id.vip_login_text_btn);
            }
            if (BaseApp.getSign().equals("")) {


                vip_login_text_btn.setText("登 录");
                vip_login_text_btn.setTextColor(getResources().getColor(R.color.white));
                vip_login_text_btn.setBackground(getResources().getDrawable(R.drawable.vip_yellow_btn_bg));
                vip_login_text_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), WXLoginActivity.class);
                        startActivity(intent);
                    }
                });

                img_is_vip.setVisibility(View.GONE);
                vip_user_info_layout.setVisibility(View.GONE);
                setupPlaceholderList();


            } else {
                if (AppPreferences.isVip()) {

                    //用户已VIP状态，显示续费
                    vip_login_text_btn.setText("立即续费");
                    vip_login_text_btn.setTextColor(getResources().getColor(R.color.new_vip_text_btn_color));
                    vip_login_text_btn.setBackground(getResources().getDrawable(R.drawable.vip_btn_bg));
                    img_is_vip.setVisibility(View.VISIBLE);
                    vip_user_info_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    text_title.setVisibility(View.GONE);

                } else {

                    //用户未VIP状态，显示立即开通
                    vip_login_text_btn.setText("立即开通");
                    vip_login_text_btn.setTextColor(getResources().getColor(R.color.white));
                    vip_login_text_btn.setBackground(getResources().getDrawable(R.drawable.vip_yellow_btn_bg));
                    img_is_vip.setVisibility(View.GONE);
                    vip_user_info_layout.setVisibility(View.GONE);
                    setupPlaceholderList();
                }

                // Both signed-in states share this click: post a stat event, log, then open
                // VIPActivity.
                vip_login_text_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both callbacks are empty, so the stat result has no effect on opening
                        // VIPActivity.
                        new StatApi(BaseApp.context).postAdvertisementWithLabel("VIP_Head_Click", "",
                                new DataCallback() {
                                    @Override
                                    public void onSuccess(Payload data) {

                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });
                        LogUtils.printWithTag("100031", "100008");

                        Intent intent = new Intent(getContext(), VIPActivity.class);
                        startActivity(intent);

                    }

                });


                String ImgUrl = AppPreferences.getIcon();
                String nickName = AppPreferences.getNickname();
                String loginName = AppPreferences.getLoginMobile();
                String vipEndTime = AppPreferences.getVipEndDate();
                // The avatar loads with the ic_pic placeholder, is disk-cached with
                // DiskCacheStrategy.ALL and is cropped to a circle.
                Glide.with(getContext())
                        .load(ImgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_pic)
                        .bitmapTransform(new CircleCrop(getContext()))
                        .into(img_pic);
                // For example, "12345678901" becomes "123****8901", and "12345678" becomes
                // "123****8" because the tail is capped at the string length. A login shorter than
                // 7 characters makes substring throw; this inner catch prints it, text_name keeps
                // its old text, and the expiry line below is still set.
                try {

                    // without a nickname, show the login mobile with its middle digits masked
                    text_name.setText(nickName.equals("") ? loginName.substring(0, 3) + "****" + loginName.toString().substring(7, Math.min(11, loginName.length())) : nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For a VIP, the expiry line shows the end date plus a due suffix. Otherwise an
                // empty or "0000-00-00" end date means VIP was never opened, and any other value
                // means it has expired.
                end_date.setVisibility(View.VISIBLE);
                if (AppPreferences.isVip()) {
                    end_date.setText(vipEndTime + "到期");

                } else {
                    if (vipEndTime.equals("0000-00-00") || vipEndTime.equals("")) {
                        end_date.setText("您还没有开通VIP");
                    } else {
                        end_date.setText("已过期");
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
        }
    }

    /**
     * Selections 2 and 3 both copy the same support address to the clipboard and show a toast;
     * other selections do nothing in this callback.
     */
    private void showContactDialog() {
        HelpDialog dialog = new HelpDialog(getActivity(), "联系客服", "微信：", "邮箱：service@company.example", "",
                "我知道了", true, new HelpDialog.HelpCallback() {
            @Override
            public void onSelect(int selection) {
                if (selection == 2) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(  getActivity().CLIPBOARD_SERVICE);
                    cmb.setText("service@company.example");
                    ToastUtils.showLong(getContext(), "邮箱复制成功");
                } else if (selection == 3) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(  getActivity().CLIPBOARD_SERVICE);
                    cmb.setText("service@company.example");
                    ToastUtils.showLong(getContext(), "邮箱复制成功");

                }
            }
        });
        dialog.show();


    }

}
