/*
 * Shows the detail page for one story category, whose data is the map held in presenter.cate.
 * onCreate binds the views, asks the presenter to load stories and registers two broadcast
 * receivers. The StoryCateView callbacks then fill the page: showLoading sets the header, anchor
 * row, episode count, introduction, cover and purchase bar, and showStories builds the one-tab
 * pager around StoryFragment2. onResume redraws the bottom area as either the purchase bar or the
 * mini player bar, and may ask the server for group-buy status, whose answer drives the group-buy
 * button. Shared state includes presenter.cate, the static PlayMusicService.currentStory and
 * mediaPlayer, and StoryFragment2.instance.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseMvpActivity;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.huhu.activity.host.HostActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.fragment.StoryFragment2;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.huhu.viewpager.MyViewPager;
import com.evrolia.gxdd.adapter.TabFragmentAdapter;
import com.evrolia.gxdd.dialog.AlbumShareDialog;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.LoginPromptHelper;
import com.evrolia.gxdd.dialog.PurchaseLoginPrompt;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.dialog.spell.SpellOrderDialog;
import com.evrolia.gxdd.dialog.spell.SpellShareDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.CollectionService;
import com.evrolia.gxdd.remote.api.GroupBuyApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.presenter.StoryCatePresenter;
import com.evrolia.gxdd.view.StoryCateView;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.jzvd.myjzvd.Jzvd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An MVP activity that is its own StoryCateView. createPresenter hands it to the presenter, and it
 * reads the presenter's cate map in almost every method.
 */
public class StoryActivity extends BaseMvpActivity<StoryCateView, StoryCatePresenter> implements StoryCateView {

    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header)
    public RelativeLayout header;
    @BindView(R.id.img_share)
    public ImageView img_share;
    @BindView(R.id.img_collection)
    public ImageView img_collection;
    @BindView(R.id.ll_share_1)
    public LinearLayout ll_share_1;
    @BindView(R.id.ll_share_2)
    public LinearLayout ll_share_2;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.headerViewPager)
    public HeaderViewPager headerViewPager;
    @BindView(R.id.img_title)
    public ImageView img_title;
    @BindView(R.id.layout_istry_play)
    public LinearLayout layout_istry_play;
    @BindView(R.id.ll_need_share)
    public LinearLayout ll_need_share;
    @BindView(R.id.layout_bottom)
    public LinearLayout layout_bottom;
    @BindView(R.id.rl_play_music)
    public RelativeLayout rl_play_music;
    @BindView(R.id.layout_pay)
    public LinearLayout layout_pay;
    @BindView(R.id.text_pay)
    public TextView text_pay;
    @BindView(R.id.text_discount)
    public TextView text_discount;
    @BindView(R.id.layout_discount_pay)
    public RelativeLayout layout_discount_pay;
    @BindView(R.id.ll_vip_free)
    public LinearLayout ll_vip_free;
    @BindView(R.id.text_needcoins)
    public TextView text_needcoins;
    @BindView(R.id.text_story_num)
    public TextView text_story_num;
    @BindView(R.id.text_introduction)
    public TextView text_introduction;
    @BindView(R.id.img_common_title)
    public ImageView img_common_title;
    @BindView(R.id.img_common_play)
    public ImageView img_common_play;
    @BindView(R.id.text_common_title)
    public TextView text_common_title;
    @BindView(R.id.text_common_from_cate)
    public TextView text_common_from_cate;
    @BindView(R.id.ll_spell_order)
    public LinearLayout ll_spell_order;
    @BindView(R.id.text_spell_1)
    public TextView text_spell_1;
    @BindView(R.id.text_spell_2)
    public TextView text_spell_2;
    @BindView(R.id.viewPager)
    public MyViewPager viewPager;
    @BindView(R.id.tab)
    public PagerSlidingTabStrip tab;
    @BindView(R.id.ll_anchor_layout)
    public LinearLayout llAnchorLayout;
    @BindView(R.id.img_anchor_header)
    public ImageView imgAnchorHeader;
    @BindView(R.id.text_anchor_introduce)
    public TextView textAnchorIntroduce;
    @BindView(R.id.img_transparent_jubao)
    public ImageView img_transparent_jubao;
    @BindView(R.id.img_more)
    public ImageView imgMore;
    @BindView(R.id.img_transparent_more)
    public ImageView imgTransparentMore;
    @BindView(R.id.head_blank)
    public View head_blank;

    /**
     * Built on first use in showMoreMenu and reused after that, so its adapter, anchor and offsets
     * are set only once.
     */
    private ListPopupWindow moreMenuPopup;
    /**
     * When true, onResume reloads stories before redrawing the bottom bar.
     */
    private boolean needReload = false;
    /**
     * Written only by setShareVisible. True means the share-to-listen button and the bottom bar
     * are hidden.
     */
    private boolean shareHidden = true;
    /**
     * Registered on the application context, not on the activity, so onDestroy must unregister it
     * from BaseApp.context.
     */
    private PlayStoryChangedReceiver playStoryReceiver;
    /**
     * Chooses between the share dialog and the order dialog in handleSpellOrder. It starts false.
     */
    private boolean isFreeStory = false;
    /**
     * Records whether the header pager has scrolled past 200 px, so that updateHeader runs only
     * when that threshold is crossed.
     */
    private boolean headerScrolled = false;
    /**
     * These flags record which share group updateHeader hid when the compact header appeared.
     */
    private boolean shareOneHidden = false;
    private boolean shareTwoHidden = false;

    /**
     * Filled from cate under Constants.vipTypeKey, defaulting to "0". showLoading parses it as an
     * int, and a value below 1 hides the bottom purchase bar.
     */
    private String purchaseCount = "";
    /**
     * Server message for the "in group" state, defaulting to the Chinese text for "grouping in
     * progress".
     */
    private String groupBuyMessage;
    /**
     * The group-buy type and spec id default to "0" when the server omits them. Both are passed
     * unchanged to the group-buy dialogs.
     */
    private String groupBuyType = "";
    private String groupBuySpecId = "";
    /**
     * An empty value means the cate had no anchor data, and "0" means it had anchor data but no
     * anchor. Any other value is an anchor id, which is passed to HostActivity.
     */
    private String anchorId = "";
    /**
     * Set by requestGroupBuyStatus. handleSpellOrder opens a dialog only when this is "2" or "3",
     * so an empty value sends the user to login.
     */
    private String groupBuyStatus = "";
    /**
     * The pager's pages, which also act as scrollable containers for headerViewPager. A page's
     * index equals its pager position.
     */
    public List<HeaderPageFragment> scrollContainers;

    /**
     * Asks the server for this cate's group-buy state and stores status, type and spec id. Status
     * "0" means not a group buy: it reloads stories and hides both the bottom bar and the
     * group-buy button. Status "1" and "3" change nothing here, and "2" keeps the server message.
     */
    private void requestGroupBuyStatus(){
        // A missing id is sent as an empty string instead of throwing.
        String cateId = presenter.cate.get("id") == null ? "" : presenter.cate.get("id").toString();
        GroupBuyApi api = new GroupBuyApi(this);
        api.checkGroupBuy(cateId, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                HashMap<String, Object> data = (HashMap) result.getValue1();
                groupBuyStatus = data.get("status") == null ? "" : data.get("status").toString();
                groupBuyType = data.get("type") == null ? "0" : data.get("type").toString();
                groupBuySpecId = data.get("specid") == null ? "0" : data.get("specid").toString();

                if(groupBuyStatus.equals("0")){//非拼团类型
                    presenter.loadStories();
                    viewPager.setCurrentItem(1);
                    layout_bottom.setVisibility(View.GONE);
                    ll_spell_order.setVisibility(View.GONE);
                } else if(groupBuyStatus.equals("1")) {

                } else if(groupBuyStatus.equals("2")){//已拼团 进入拼团中状态
                    groupBuyMessage = data.get("msg") == null ? "拼团中" : data.get("msg").toString();
                } else if(groupBuyStatus.equals("3")){

                }

            }

            // On failure the group-buy fields keep their earlier values, which start as empty
            // strings.
            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Gives the presenter this activity as its view.
     */
    @Override
    protected StoryCatePresenter createPresenter() {
        return new StoryCatePresenter(this);
    }

    /**
     * Fills the header area from presenter.cate. It returns early while cate is null, so nothing
     * is drawn until data exists.
     */
    @Override
    public void showLoading() {
        // Falls back to a direct view lookup when the bound field is still null.
        if (header_title_big == null) {
            header_title_big = (TextView) findViewById(R.id.header_title_big);
        }
        if (presenter.cate == null) {
            return;
        }

        // Every step runs in one try block. A missing key, since get(...).toString() on an absent
        // key throws, or a non-numeric count stops the remaining updates, which are only logged.
        try {
            // The anchor data comes as a JSON string. An empty string or "[]" (an empty JSON
            // array) is treated as "no anchor".
            String anchorDataStr = presenter.cate.get("anchor_data") == null ? "" : presenter.cate.get("anchor_data").toString();
            anchorId = "";
            if (!anchorDataStr.isEmpty() && !anchorDataStr.equals("[]")) {
                HashMap<String, Object> valueMap = JSON.parseObject(anchorDataStr, new TypeReference<HashMap<String, Object>>() {
                });
                anchorId = valueMap.get("anchor_id") == null ? "0" : valueMap.get("anchor_id").toString();
                // The anchor id is saved in preferences under this key. Non-anchor cates save an
                // empty string there instead.
                AppPreferences.setValueByKey("StoryActivity-anchor_id", anchorId);
                // A real anchor shows the anchor row and hides the first share group. Otherwise
                // the more-menu buttons, the anchor row and the second share group are hidden.
                if (!anchorId.equals("0")) {
                    llAnchorLayout.setVisibility(View.VISIBLE);
                    ll_share_1.setVisibility(View.GONE);
                    String anchor_icon = valueMap.get("anchor_icon") == null ? "" : valueMap.get("anchor_icon").toString();

                    // Loads the anchor avatar with a circular crop, a placeholder and full disk
                    // caching.
                    Glide.with(this).load(anchor_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.load_default_icon)
                            .bitmapTransform(new com.evrolia.gxdd.base.glide.CircleCrop(this))
                            .into(imgAnchorHeader);

                    textAnchorIntroduce.setText(valueMap.get("anchor_name") == null ? "" : valueMap.get("anchor_name").toString());
                } else {
                    imgMore.setVisibility(View.GONE);
                    imgTransparentMore.setVisibility(View.GONE);
                    llAnchorLayout.setVisibility(View.GONE);
                    ll_share_2.setVisibility(View.GONE);
                }
            } else {
                AppPreferences.setValueByKey("StoryActivity-anchor_id", "");
                imgMore.setVisibility(View.GONE);
                imgTransparentMore.setVisibility(View.GONE);
                llAnchorLayout.setVisibility(View.GONE);
                ll_share_2.setVisibility(View.GONE);
            }

            header_title_big.setText(presenter.cate.get("name").toString());
            // The flag "0" shows the empty collection icon; any other value shows the filled icon.
            if (presenter.cate.get("is_favorite").toString().equals("0")) {
                img_collection.setImageResource(R.mipmap.ic_collection_no);
            } else {
                img_collection.setImageResource(R.mipmap.ic_collection_on);
            }
            purchaseCount = presenter.cate.get(Constants.vipTypeKey) == null ? "0" : presenter.cate.get(Constants.vipTypeKey).toString();
            String story_num = presenter.cate == null ? "?" : presenter.cate.get("story_num").toString();
            String story_new_num = presenter.cate == null ? "?" : presenter.cate.get("story_new_num").toString();
            // Without an anchor, the label compares total with updated episodes. With 20 and 20 it
            // reads "completed, 20 episodes". With 30 and 12 it reads "30 in total, 12 updated".
            // With an anchor it reads "updated to N episodes".
            if (anchorId.isEmpty() || anchorId.equals("0") || anchorId.equals("")) {
                if (Integer.parseInt(story_num) <= Integer.parseInt(story_new_num)) {
                    text_story_num.setText("已完结" + story_num + "集");
                } else {
                    text_story_num.setText("共" + story_num + "集，已更新" + story_new_num + "集");
                }
            } else {
                text_story_num.setText("更新至" + story_num + "集");
            }
            text_introduction.setText(presenter.cate != null ? presenter.cate.get("introduction").toString() : "?");
            // "headimage" takes priority over "image". If both are missing, Glide gets an empty
            // string and shows the placeholder.
            String headImg = presenter.cate.get("image") == null ? "" : presenter.cate.get("image").toString();
            headImg = presenter.cate.get("headimage") == null ? headImg : presenter.cate.get("headimage").toString();
            Glide.with(this).load(headImg).placeholder(R.drawable.load_default_icon).into(img_title);

            // Tells the header pager which views to zoom when it is pulled down.
            headerViewPager.setHeadZoomView(head_blank);
            headerViewPager.setZoomView(img_title);

            // VIP users never see the purchase bar. Otherwise purchaseCount "0" hides it and "2"
            // shows it. A non-numeric value throws, which the catch below logs.
            if (AppPreferences.isVip()) {
                layout_bottom.setVisibility(View.GONE);
            } else
                if (Integer.valueOf(Integer.parseInt(purchaseCount)) < 1) {
                    layout_bottom.setVisibility(View.GONE);
                } else {
                    layout_bottom.setVisibility(View.VISIBLE);
                }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * Request 100 with result 200 reloads stories and refreshes the fragment's list. It reaches
     * the fragment through the static StoryFragment2.instance, which must be set by then, and then
     * hides the purchase bar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == 200) {
            presenter.loadStories();
            StoryFragment2.instance.loadStoryList();
            layout_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.logLong("StoryActivity--------------->onBackPressed");
        // When Jzvd.backPress() reports that it consumed the press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ButterKnife routes every listed view id here. The solid and transparent header variants
     * share the same branches.
     */
    @OnClick({R.id.header_back, R.id.img_collection, R.id.img_share, R.id.layout_pay, R.id.ll_need_share, R.id.ll_spell_order, R.id.img_transparent_more, R.id.img_transparent_jubao, R.id.img_more, R.id.ll_anchor_layout, R.id.header_transparent_back, R.id.img_transparent_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
            case R.id.header_transparent_back:
                finish();
                // Empties the shared BaseApp.CLICK_SB buffer after leaving the page.
                BaseApp.CLICK_SB.setLength(0);
                break;
            case R.id.img_more:
            case R.id.img_transparent_more:
                showMoreMenu(v);
                break;
            case R.id.ll_need_share:  // 分享免费听按钮
                LogUtils.print("mfjs_fxan");
                // An empty sign is treated as logged out, so the user is sent to login before any
                // share dialog is shown.
                if (!BaseApp.getSign().equals("")) {
                    new AlbumShareDialog(this, "9", "wxcircle",presenter.cate.get("id").toString()).showShareDialog();
                } else {
                    goToLogin();
                }
                break;
            case R.id.img_transparent_jubao:
                // Opens the feedback page through AppRouter using an opentype/openvar pair.
                HashMap<String, Object> params = new HashMap<>();
                params.put("opentype", "wgt");
                params.put("openvar", "pages/Feedback/jubao");
                AppRouter.openWithThrottle(BaseApp.context, params);
                break;
            case R.id.img_share:
            case R.id.img_transparent_share:
                LogUtils.printWithTag("100027", "100007");
                HashMap<String, Object> share_map = AppPreferences.getShareConfig();
                if (!BaseApp.getSign().equals("")) {
                    try {
                        // album_type defaults to "2" when it is missing or empty. A null config or
                        // missing cate id throws, and the exception is only printed.
                        String type = share_map.get("album_type") == null ? "2" : share_map.get("album_type").toString();
                        type = type.isEmpty() ? "2" : type;
                        shareStory(type, presenter.cate.get("id").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_collection: { //收藏
                LogUtils.printWithTag("100026", "100007");
                // Logged-out users get a login prompt. Otherwise the server's reply text decides
                // the icon: either of two success messages shows the filled icon, and anything
                // else shows the empty one.
                if (BaseApp.getSign().equals("")) {
                    new LoginPrompt(this).showLoginPrompt("collection_trigger_login");
                } else {
                    Map<String, Object> story = presenter.cate;
                    if (story != null) {
                        String cateId = presenter.cate.get("id") == null ? "" : presenter.cate.get("id").toString();
                        CollectionService service = new CollectionService(this);
                        service.addCollection(cateId, "", new DataCallback() {
                            @Override
                            public void onSuccess(Payload result) {
                                String resultString = (String) result.getValue1();
                                if (resultString.equals("收藏成功") || resultString.equals("加入收藏")) {
                                    img_collection.setImageResource(R.mipmap.ic_collection_on);
                                } else {
                                    img_collection.setImageResource(R.mipmap.ic_collection_no);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                            }
                        });
                    }
                }
                break;
            }
            case R.id.layout_pay: //付费听按钮
                //未登录状态
                if (BaseApp.getSign().equals("")) {
                    new PurchaseLoginPrompt(ActivityStack.getInstance().getTopActivity()).showLoginRequired("listen_trigger_login");
                } else {
                    // The click statistic is sent only while the discount label is hidden. The VIP
                    // page opens in both cases.
                    if (text_discount.getVisibility() == View.GONE) {
                        //发送打点
                        StatApi statAPI = new StatApi(BaseApp.context);
                        statAPI.postAdvertisementOperate("vip_money_click", new DataCallback() {
                            @Override
                            public void onSuccess(Payload result) {
                            }

                            @Override
                            public void onError(String msg) {
                            }
                        });
                    }
                    LogUtils.printWithTag("100021", "100007");
                    openVipPage(true);
                }
                break;
            case R.id.ll_spell_order:
                handleSpellOrder();
                break;
            case R.id.ll_anchor_layout:
                openAnchor();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The layout must be set before ButterKnife binds, and the views must be
     * bound before loadStories, because the view callbacks write to them. The receivers registered
     * here are removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        ButterKnife.bind(this);
        presenter.loadStories();
        registerShareReceiver();
        registerPlayReceiver();
        LogUtils.printWithTag("100019", "100007");
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered from the same context it was registered on. Any failure,
        // for example one that was never registered, is only logged.
        super.onDestroy();
        try {
            unregisterReceiver(shareUnlockReceiver);
            BaseApp.context.unregisterReceiver(playStoryReceiver);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        // Drops Glide's in-memory image cache when the page goes away.
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the episode list through the fragment's static instance, but only if that
        // instance and its adapter exist.
        if (StoryFragment2.instance != null && StoryFragment2.instance.adapter != null) {
            StoryFragment2.instance.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 详情页初始化的时候，会调用stories请求初始化内容，恢复页面的时候就不需要了
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            presenter.loadStories();
        }

        // Runs on every resume, so the bottom area reflects VIP or purchase changes made on other
        // screens.
        updateBottomBar();

        String isGroupBuyCate = null;
        try {
            // A missing flag counts as "0". If reading it throws, for example because cate is
            // null, the value stays null and the group-buy request is skipped.
            isGroupBuyCate = presenter.cate.get("isgroupbuycate") == null ? "0" : presenter.cate.get("isgroupbuycate").toString();
        } catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
        //非登录状态或不符合条件的不请求
        if(BaseApp.getSign().equals("") || !AppPreferences.isShowSpellOrder() || isGroupBuyCate == null || !isGroupBuyCate.equals("1")){

        } else {
            requestGroupBuyStatus();
        }
    }

    /**
     * Builds the pager with a single "programs" tab holding StoryFragment2. It links the tab strip
     * and the header pager to it, then watches vertical scroll to switch between the transparent
     * and the solid header.
     */
    @Override
    public void showStories() {
        if (presenter.cate == null) {
            return;
        }

        // Both values stay null if either key is missing; the exception is only printed.
        String video = null;
        String jianjie = null;
        try {
            video = presenter.cate.get("content_url").toString();
            jianjie = presenter.cate.get("content_html").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean hasVideo = video != null && !video.isEmpty();
        boolean hasJianjie = jianjie != null && !jianjie.isEmpty();
        scrollContainers = new ArrayList<>();
        scrollContainers.add(StoryFragment2.newInstance(presenter));
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), new String[]{"节目"}, scrollContainers));
        tab.setViewPager(viewPager);
        // The header pager scrolls along with page 0 until another page is selected.
        headerViewPager.setCurrentScrollableContainer(scrollContainers.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                headerViewPager.setCurrentScrollableContainer(scrollContainers.get(position));
            }
        });
        headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Crossing 200 px in either direction flips the flag and calls updateHeader once.
                // Scrolling from 150 to 250 shows the solid header, and going back to 190 hides
                // it. At exactly 200 neither branch runs.
                if (currentY > 200 && !headerScrolled) {
                    headerScrolled = true;
                    updateHeader();
                } else if (currentY < 200 && headerScrolled) {
                    headerScrolled = false;
                    updateHeader();
                }
            }
        });
    }

    private void openAnchor() {
        HostActivity.start(this, anchorId);
    }
    /**
     * A VIP or a bought cate ("is_buy" equal to "1") with the VIP-free marker showing reloads
     * stories, goes to page 0 and hides the purchase bar. After that, the mini player bar appears
     * only when the purchase bar is hidden, so this method never shows both.
     */
    private void updateBottomBar() {
        String is_buy = presenter.cate != null && presenter.cate.get("is_buy") != null ? presenter.cate.get("is_buy").toString() : "";
        if (AppPreferences.isVip() || is_buy.equals("1")) {
            if (ll_vip_free.getVisibility() == View.VISIBLE) {
                presenter.loadStories();
                viewPager.setCurrentItem(0);
                layout_bottom.setVisibility(View.GONE);
            }
        }
        if (layout_bottom.getVisibility() == View.GONE) {
            showPlayMusicBar();
        } else {
            rl_play_music.setVisibility(View.GONE);
        }
    }

    /**
     * Registered on the activity itself in registerShareReceiver and removed in onDestroy.
     */
    MyShareUnlockReceiver shareUnlockReceiver;

    private void registerShareReceiver() {
        shareUnlockReceiver = new MyShareUnlockReceiver();
        IntentFilter filter = new IntentFilter("com.evrolia.gxdd.widget.view.share.unlock.success");
        // Not exported, so only broadcasts from this app reach the receiver. Priority affects only
        // ordered broadcasts.
        filter.setPriority(999);
        ContextCompat.registerReceiver(this, shareUnlockReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void registerPlayReceiver() {
        playStoryReceiver = new PlayStoryChangedReceiver();
        IntentFilter filter = new IntentFilter("com.evrolia.gxdd.widget.view.play.story.changed");
        filter.setPriority(999);
        ContextCompat.registerReceiver(BaseApp.context, playStoryReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * When "play_story_changed" is "1", it schedules two 2-second timers. The first stops Jzvd
     * videos if music is then playing. The second refreshes the mini player bar, but only if that
     * bar was visible when the broadcast arrived.
     */
    class PlayStoryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String isChanged = intent.getStringExtra("play_story_changed");
            if (isChanged != null && isChanged.equals("1")) {
                // With a 2000 ms total and 1000 ms interval, the ticks are ignored and only
                // onFinish, about two seconds later, does any work.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }.start();
                if (rl_play_music != null && rl_play_music.getVisibility() == View.VISIBLE) {
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            showPlayMusicBar();
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * A "share_success" extra of "1" unlocks the cate on the server using the current cate id.
     */
    class MyShareUnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String shareMessage = intent.getStringExtra("share_success");
            if (shareMessage != null && shareMessage.equals("1")) {
                unlockShare(presenter.cate.get("id").toString());
            }
        }
    }

    /**
     * 播放音乐
     */
    private void openPlayMusic() {
        // A network type of -1 is handled as offline. Offline, only an already-playing story can
        // be opened; without one a toast is shown.
        if (NetworkUtils.getNetworkType(this) == -1) {
            if (PlayMusicService.currentStory == null) {
                Toast.makeText(this, BaseApp.NetWorkStateNo, Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(this, PlayMusicActivity.class);
            // The player screen gets its story through IntentStore under this key, not through
            // intent extras.
            IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
            startActivity(intent);

        } else {
            // Online with no current story, it tries the most recently listened story from
            // DownloadHelper first. If there is none, it fetches a fixed story id from the server
            // and opens the player once that returns.
            if (PlayMusicService.currentStory == null) {
                if (DownloadHelper.getLatestListenMap() != null) {
                    IntentStore.put("PlayMusicActivity-story", DownloadHelper.getLatestListenMap());
                    Intent intent = new Intent(this, PlayMusicActivity.class);
                    startActivity(intent);
                } else {
                    StoryApi api = new StoryApi(this);
                    api.loadStory("10618", new DataCallback() {
                        @Override
                        public void onSuccess(Payload result) {
                            HashMap<String, Object> map = (HashMap<String, Object>) result.getValue1();
                            Intent intent = new Intent(StoryActivity.this, PlayMusicActivity.class);
                            IntentStore.put("PlayMusicActivity-story", map);
                            startActivity(intent);
                        }

                        // If the fetch fails, nothing opens.
                        @Override
                        public void onError(String msg) {
                        }
                    });
                }
            } else {
                Intent intent = new Intent(this, PlayMusicActivity.class);
                IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
                startActivity(intent);
            }

        }
    }

    /**
     * Builds a one-row menu, the report item, by mapping its "text" and "image" keys to the row
     * layout's views. Row position 0 is that report item.
     */
    private SimpleAdapter createMoreMenuAdapter() {
        List<Map<String, Object>> menuList = new ArrayList<>();
        Map<String, Object> shareMap = new HashMap<>(2);
        shareMap.put("text", getString(R.string.menu_tip_off));
        shareMap.put("image", R.mipmap.ic_host_tip_off);
        menuList.add(shareMap);
        String[] from = new String[]{"text", "image"};
        int[] to = new int[]{R.id.txt_play_music_menu, R.id.img_play_music_menu};
        SimpleAdapter adapter = new SimpleAdapter(this, menuList, R.layout.item_play_music_menu, from, to);
        return adapter;
    }

    /**
     * Reads the cate's "reportConfig" JSON, appends the model name and cate id as query parameters
     * to its openvar, and opens the result through AppRouter. A missing or malformed config
     * throws, which is only printed, and nothing opens.
     */
    private void reportStory() {
        try {
            // parse 举报配置
            String storyReportConfig = presenter.cate.get("reportConfig") == null ? "" : presenter.cate.get("reportConfig").toString();
            HashMap<String, Object> map = JSON.parseObject(storyReportConfig, new TypeReference<HashMap<String, Object>>() {});

            String openvar = map.get("openvar") == null ? "" : map.get("openvar").toString();
            // For openvar "pages/x" and id 42, the result is
            // "pages/x?model=StoryCate&model_id=42". The code assumes openvar has no query string
            // yet.
            openvar += "?" + "model" + "=" + "StoryCate" + "&" + "model_id" + "=" + presenter.cate.get("id").toString();
            map.put("openvar", openvar);
            AppRouter.openWithThrottle(this, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the mini player bar in one of three states: a current story, a last-listened story, or
     * neither. It also reattaches both click handlers on each call.
     */
    private void showPlayMusicBar() {
        try {
            rl_play_music.setVisibility(View.VISIBLE);
            rl_play_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayMusic();
                }
            });

            // No current story but a saved last-listened story: the bar shows that story's cover
            // and title, the cate it came from, and a play icon.
            if (PlayMusicService.currentStory == null) {
                if (DownloadHelper.getLatestListenMap() != null) {
                    rl_play_music.setVisibility(View.VISIBLE);
                    HashMap<String, Object> latestMap = DownloadHelper.getLatestListenMap();
                    Glide.with(this).load(latestMap.get("image").toString())
                            .placeholder(R.drawable.load_default_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .bitmapTransform(new RoundedCornersTransform(this, 6))
                            .into(img_common_title);
                    text_common_title.setText("继续播放：" + latestMap.get("title").toString());
                    text_common_from_cate.setText("来源于《" + latestMap.get("cate_name").toString() + "》");
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                } else {
                    // INVISIBLE keeps the bar's space in the layout, unlike GONE. The default
                    // cover is still loaded into the disk cache and the labels are left blank.
                    rl_play_music.setVisibility(View.INVISIBLE);//加载并缓存默认故事
                    Glide.with(this).load("https://images.storyapp.example/open/Public/Uploads/201910/efd0003cf7e9b47c801309b2eef678f1.jpg?x-oss-process=style/800-800")
                            .placeholder(R.drawable.load_default_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .bitmapTransform(new RoundedCornersTransform(this, 6))
                            .into(img_common_title);

                    text_common_title.setText("继续播放：");
                    text_common_from_cate.setText("来源于");
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                }
            } else {
                rl_play_music.setVisibility(View.VISIBLE);
                Glide.with(this).load(PlayMusicService.currentStory.get("image").toString())
                        .placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .bitmapTransform(new RoundedCornersTransform(this, 6))
                        .into(img_common_title);

                text_common_from_cate.setText("来源于《" + PlayMusicService.currentStory.get("cate_name").toString() + "》");
                // A playing media player shows "now playing" with a pause icon. A paused or absent
                // player shows "continue playing" with a play icon.
                if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                    text_common_title.setText("正在播放：" + PlayMusicService.currentStory.get("title").toString());
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                } else {
                    text_common_title.setText("继续播放：" + PlayMusicService.currentStory.get("title").toString());
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                }
            }
            // The play button toggles the service through EventBus messages while playing or
            // paused. If no media player exists yet, it opens the player screen instead. Any Jzvd
            // video is released after every tap.
            img_common_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title first reads "now playing", and is overwritten with "continue
                    // playing" in the branch that pauses.
                    if (PlayMusicService.currentStory != null) {
                        text_common_title.setText("正在播放：" + PlayMusicService.currentStory.get("title").toString());
                    }
                    if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) { //播放中
                        if (PlayMusicService.currentStory != null) {
                            text_common_title.setText("继续播放：" + PlayMusicService.currentStory.get("title").toString());
                        }
                        // Pausing from here clears BaseApp.SHOULD_RESTART_STORY_PLAYER before the
                        // pause message is posted.
                        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                    } else if (PlayMusicService.mediaPlayer != null) { //暂停
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    } else {
                        openPlayMusic();
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    }
                    Jzvd.releaseAllVideos();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolled past the threshold: it hides whichever share group is visible, preferring the
     * first, and shows the solid header with the cate name. Scrolling back only clears and hides
     * the header, so hidden share groups stay hidden.
     */
    private void updateHeader() {
        if (headerScrolled) {
            if (ll_share_1.getVisibility() == View.VISIBLE) {
                shareOneHidden = true;
                ll_share_1.setVisibility(View.GONE);
            } else if (ll_share_2.getVisibility() == View.VISIBLE) {
                shareTwoHidden = true;
                ll_share_2.setVisibility(View.GONE);
            }
            header.setVisibility(View.VISIBLE);
            header_title.setText(presenter.cate.get("name").toString());
        } else {
            header_title.setText("");
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the in-app VIP page through AppRouter.
     */
    private void openVipPage(boolean hasVipDiscount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("opentype", "app_within");
        params.put("openvar", "my_vip");
        AppRouter.openWithThrottle(BaseApp.context, params);
    }

    /**
     * Passing true hides the share-to-listen button and the purchase bar and shows the mini player
     * bar. Passing false shows both the button and the bar.
     */
    private void setShareVisible(boolean visible) {
        shareHidden = visible;
        if (shareHidden) {
            ll_need_share.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            showPlayMusicBar();
        } else {
            ll_need_share.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the share unlock on the server, then reloads stories and hides the share prompt. On
     * error the page stays as it was.
     */
    private void unlockShare(String cateId) {
        StoryApi api = new StoryApi(this);
        api.saveShareData(cateId, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                presenter.loadStories();
                setShareVisible(true);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * The popup is anchored to whichever more-button was clicked first, because it is built only
     * once. With a 300 px width and a 48 px button, the horizontal offset is -252, which lines up
     * the popup's right edge with the button's. A 64 px tall button gives a vertical offset of -8.
     */
    private void showMoreMenu(View v) {
        int itemWidth = 300;
        if (moreMenuPopup == null) {
            moreMenuPopup = new ListPopupWindow(this);
            SimpleAdapter adapter = createMoreMenuAdapter();
            moreMenuPopup.setAdapter(adapter);
            moreMenuPopup.setContentWidth(itemWidth);
            moreMenuPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setAnchorView(v);
            moreMenuPopup.setHorizontalOffset(-itemWidth + v.getWidth());
            moreMenuPopup.setVerticalOffset(-v.getHeight() / 8);
            moreMenuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the only row that createMoreMenuAdapter adds.
                    if (position == 0) {
                        reportStory();//举报
                    }
                    moreMenuPopup.dismiss();
                }
            });
        }
        if (!moreMenuPopup.isShowing()) {
            moreMenuPopup.show();
        }
    }

    private void handleSpellOrder() {
        // The user is sent to login when logged out, or when the status is neither "2" nor "3".
        // That includes the initial empty status and any state before the group-buy request
        // returns.
        if(BaseApp.getSign().equals("") || !(groupBuyStatus.equals("2") || groupBuyStatus.equals("3"))){
            goToLogin();
        } else {//登录状态 拼团中状态
            if (!AppPreferences.hasSign()) {
                LoginPromptHelper helper = new LoginPromptHelper(this);
                helper.showLoginPrompt();
            } else { //用户弹出拼团参团弹窗
                // The free or paid choice picks the dialog, and both receive the stored group-buy
                // type and spec id.
                if (isFreeStory) {
                    LogUtils.print("pt_mfkt");
                    SpellShareDialog shareDialog = new SpellShareDialog(this, groupBuyType, groupBuySpecId);
                    shareDialog.show();
                } else {
                    LogUtils.print("pt_ffkt");
                    SpellOrderDialog orderDialog = new SpellOrderDialog(this, groupBuyType, groupBuySpecId);
                    orderDialog.show();
                }
            }
        }
    }

    private void goToLogin(){
        Intent intent = new Intent(this, WXLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches share content for the cate and saves the cate id in preferences. It then builds the
     * share link from the returned URL and hands everything to ShareHelper. Any missing key in the
     * reply throws, which is only logged, and nothing is shared.
     */
    private void shareStory(String type, String cateId){
        ShareApi shareApi = new ShareApi(StoryActivity.this);
        shareApi.getGroupBuyShareContent(type, cateId, "", new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                HashMap<String, Object> data = (HashMap<String, Object>) result.getValue1();
                ShareHelper helper = new ShareHelper(StoryActivity.this);
                AppPreferences.setShareCateId(cateId);
                try {
                    String url = data.get("url").toString();
                    String separator = url.contains("?") ? "&" : "?";
                    if (BaseApp.getSign().equals("")) {
                        helper.setShareContent(type, data.get("share_type").toString(), data.get("gh_username").toString(), data.get("image").toString(), data.get("name").toString(), data.get("detail").toString(),
                                url + separator + "picture_id=" + data.get("picture_id").toString() + "&channel_id=" + data.get("channel_id").toString() + "&type=" + data.get("type").toString() + "&invite_type=" + data.get("invite_type").toString() + "&cate_id=" + cateId);
                    } else {
                        // Logged-in shares also carry the user's sso_id and nickname in the link.
                        HashMap<String, Object> user = BaseApp.getUserInfo();
                        helper.setShareContent(type, data.get("share_type").toString(), data.get("gh_username").toString(), data.get("image").toString(), data.get("name").toString(), data.get("detail").toString(),
                                url + separator + "from_sso_id=" + user.get("sso_id").toString() + "&picture_id=" + data.get("picture_id").toString() + "&channel_id=" + data.get("channel_id").toString()
                                        + "&type=" + data.get("type").toString() + "&invite_type=" + data.get("invite_type").toString() + "&cate_id="+ cateId + "&nickname="+AppPreferences.getNickname());
                    }
                    helper.share();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
