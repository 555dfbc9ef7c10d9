/*
 * Runs the player screen for whatever story PlayMusicService holds in its static fields. When a
 * UI_MUSIC_PlAY event arrives, setPlayingStory stores the story on the presenter. It then calls
 * initContentView, which fills the cover, titles, anchor and episode counts, loads the collection
 * and ad state, and moves the player to the position saved for that story. showPlayer starts a
 * background thread that sends one message a second to a main-thread Handler, and that Handler
 * refreshes the seek bar, the sleep-timer label and stepped volume changes. Buttons mostly post
 * Payload keys over EventBus, while seek and resume call seekTo directly. Shared flags live in
 * BaseApp (SET_TIME, SHOULD_CREATE, SHOULD_RESTART_STORY_PLAYER, the "fen" cache entry), and
 * several requests are throttled to one per two seconds through timestamp fields.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseMvpActivity;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.TypeParser;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.dialog.settime.SetTimeDialog;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.AlbumShareDialog;
import com.evrolia.gxdd.dialog.ConfirmDialog;
import com.evrolia.gxdd.dialog.PlayListDialog;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.CollectionService;
import com.evrolia.gxdd.remote.api.ReviewApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.presenter.PlayMusicPresenter;
import com.evrolia.gxdd.view.PlayMusicView;
import com.evrolia.gxdd.huhu.activity.host.HostActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.util.DpUtils;
import com.yangl.swipeback.ui.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player screen for the current story. Playback itself runs in PlayMusicService; this screen reads
 * its static fields (mediaPlayer, currentStory, storyList, categoryInfo, setting_play_mode, setting_play_time)
 * and drives it only by posting EventBus Payload keys such as SERVICE_MUSIC_START and
 * SERVICE_MUSIC_PAUSE.
 */
public class PlayMusicActivity extends BaseMvpActivity<PlayMusicView, PlayMusicPresenter> implements PlayMusicView {

    /**
     * ButterKnife fills these fields from ids in the layout set in onCreate. updateProgress writes
     * elapsed time here and the total into text_story_duration2.
     */
    @BindView(R.id.text_story_duration1)
    public TextView text_story_duration1;
    /**
     * Shows either the raw cached "fen" string or the text built by updateSetTimeText. It is
     * hidden when no timer is set and whenever a UI_MUSIC_PAUSE event arrives.
     */
    @BindView(R.id.text_set_time)
    public TextView text_set_time;
    @BindView(R.id.img_set_time)
    public ImageView img_set_time;
    @BindView(R.id.img_music_play)
    public ImageView img_music_play;
    @BindView(R.id.text_story_duration2)
    public TextView text_story_duration2;
    /**
     * Its max is the player duration and its progress the player position, in whatever units the
     * player reports. setControl(0) disables it until a tick sees a position above zero.
     */
    @BindView(R.id.seek_bar)
    public SeekBar seek_bar;
    /**
     * The icon mirrors PlayMusicService.setting_play_mode: "1" shows the single-loop icon and
     * anything else the list-loop icon. onResume and the img_list click keep it in step.
     */
    @BindView(R.id.img_list)
    public ImageView img_list;
    @BindView(R.id.img_share)
    public ImageView img_share;
    @BindView(R.id.img_collection)
    public ImageView img_collection;
    @BindView(R.id.img_reply)
    public ImageView img_reply;
    /**
     * Becomes visible only when replies exist, and any count above 99 shows the 99-plus string
     * resource.
     */
    @BindView(R.id.text_reply_number)
    public TextView text_reply_number;
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.img_ad)
    public ImageView img_ad;
    @BindView(R.id.cate_name)
    public TextView cate_name;
    @BindView(R.id.text_story_num)
    public TextView text_story_num;
    @BindView(R.id.cate_img)
    public ImageView cate_img;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.img_title)
    public RoundedImageView img_title;
    @BindView(R.id.ll_share_1)
    public LinearLayout ll_share_1;
    @BindView(R.id.ll_share_2)
    public LinearLayout ll_share_2;
    /**
     * Container for the play-page ad. loadCollection hides it when the ad payload is null or the
     * request fails.
     */
    @BindView(R.id.rl_ad)
    public RelativeLayout rl_ad;
    /**
     * Hidden by initContentView when the category has no anchor data or the anchor id is "0".
     * Otherwise it opens the report menu.
     */
    @BindView(R.id.img_more)
    public ImageView img_more;

    @BindView(R.id.header_host_name)
    public TextView header_host_name;

    /**
     * initContentView gives this frame a square size chosen from the screen aspect ratio, which
     * sizes the cover inside it.
     */
    @BindView(R.id.rl_img_border)
    public RelativeLayout rl_img_border;

    @BindView(R.id.rl_title)
    public CardView rl_title;

    @BindView(R.id.img_music_last)
    public ImageView img_music_last;

    @BindView(R.id.img_music_next)
    public ImageView img_music_next;

    /**
     * Built lazily on the first showMoreMenu call and then reused, so its anchor view and offsets
     * come from that first call.
     */
    private ListPopupWindow moreMenu;

    /**
     * Dismisses the loading dialog about one second after showLoading. Each showLoading call
     * cancels it and replaces it.
     */
    private CountDownTimer loadingTimer;

    /**
     * Holds the last SET_TIME value (episode mode) or ten-minute bucket (minute mode) that the
     * volume steps saw. applySetTime resets it to 0.
     */
    private int lastSetTime = 0; //目标值记录
    /**
     * Counts bucket changes after the volume stepping is armed. It starts at -1, so the first
     * change seen brings it to 0.
     */
    private int timerValue = -1; //当前定时记录
    /**
     * True while stepped volume lowering is armed. restoreVolume raises the volume only when this
     * is set, then clears it.
     */
    private boolean isTimer = false;
    /**
     * Keeps the one-second progress thread alive. It is cleared in onPause when the activity
     * is finishing and in onDestroy, which lets the thread return.
     */
    public boolean running = true;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    PlayMusicActivity.ShareSuccessReceiver shareReceiver;
    /**
     * Set to false when checkShareUnlock answers "1" and back to true by toShare or a non-"1"
     * answer. While false, each tick pauses a playing story.
     */
    private boolean storyFree = true;
    /**
     * Taken from the current story's cate_id in initContentView. Until then it is empty, which
     * makes checkStatus skip its request.
     */
    private String cateId = "";
    /**
     * Empty when the category has no anchor data, "0" when anchor data lacks an id, otherwise the
     * id passed to HostActivity.
     */
    private String anchorId = "";
    //列表点击时间记录
    private long listClickTime = 0;

    /**
     * Guards initContentView so it runs once per story. setPlayingStory and the share receiver
     * clear it before calling.
     */
    private boolean reInit = false;

    //记录最近检查的时间，避免频繁检查
    private long lastCheckTime = 0;
    /**
     * Timestamps of the last collection/ad load and the last reply-count load. A new request
     * starts only after more than 2000 ms.
     */
    private long lastCollectionTime = 0;
    private long lastReplyTime = 0;

    //打开通知
    private void noticeOpen() {
        //下载总个数等于推送检查值，且本地通知未开启时，提示打开通知
        if ((DownloadHelper.getAllListenMaps().size() + "").equals(AppPreferences.getCheckPushOn())) {
            // The prompt appears only when the number of listen entries, turned into a string,
            // equals the stored push-check value and the system reports notifications off.
            // Choosing action 1 opens the settings page through goToOpen.
            if (!AppUtil.isNotificationEnabled(PlayMusicActivity.this)) {
                new ConfirmDialog(PlayMusicActivity.this, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onResult(int actionType) {
                                if (actionType == 1) {
                                    goToOpen();
                                }
                            }
                        })
                        .showConfirm("打开消息通知", "可以及时收到优惠活动，节目更新等重要通知哦~");
            }
        }
    }

    /**
     * Shares one story list between the service, IntentStore and the presenter. A non-empty
     * service list is handed to the presenter by reference. An empty one is refilled from the
     * "PlayMusicActivity-storyList" store entry, and the presenter gets it only if its own list
     * exists and is empty. A null one triggers a network load, but only when nothing is stored and
     * a current story is known. It is called from onResume, on UI_MUSIC_START and from
     * initContentView, so it runs often and must stay cheap.
     */
    private void initStoryList() {
        if (PlayMusicService.storyList != null) {
            if (PlayMusicService.storyList.size() < 1) {
                if (IntentStore.has("PlayMusicActivity-storyList")) {
                    PlayMusicService.storyList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("PlayMusicActivity-storyList");
                    if (presenter.storyList != null && presenter.storyList.size() < 1) {
                        presenter.storyList = PlayMusicService.storyList;
                    }
                }
            } else {
                presenter.storyList = PlayMusicService.storyList;
            }
        } else {
            if (!IntentStore.has("PlayMusicActivity-storyList") && presenter.story != null) {
                // The success callback ignores its result and copies whatever list is stored under
                // "StoryActivity-storyList" into this screen's key and the service. Errors are
                // ignored, so the service list stays null and a later call tries again.
                new StoryApi(this).loadStoryList(
                        presenter.story.get("cate_id").toString(),
                        presenter.story.get("isvideo").toString(),
                        null,
                        new DataCallback() {
                            @Override
                            public void onSuccess(Payload result) {
                                IntentStore.put("PlayMusicActivity-storyList", IntentStore.getList("StoryActivity-storyList"));
                                PlayMusicService.storyList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("PlayMusicActivity-storyList");
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        }
    }

    //判断列表中的节目是否需要隐藏掉
    private boolean deleteItem(HashMap<String, Object> story) {
        try {
            // Returns true when the story should be shown. It returns false only when is_put_on is
            // the string "0", a missing value counts as "1", and any exception while reading it
            // falls through to true.
            String is_put_on = story.get("is_put_on") == null ? "1" : story.get("is_put_on").toString();
            if (is_put_on.equals("0")) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return true;
    }

    //更多菜单适配器
    private SimpleAdapter adapterShow() {
        // Builds a one-row menu. SimpleAdapter maps the "text" and "image" keys, in that order,
        // onto the row's text and image views, and row position 0 is the one showMoreMenu treats
        // as report.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map;

        map = new HashMap<>(2);
        map.put("text", getString(R.string.menu_tip_off));
        map.put("image", R.mipmap.ic_host_tip_off);
        list.add(map);
        return new SimpleAdapter(this,
                list,
                R.layout.item_play_music_menu,
                new String[]{"text", "image"},
                new int[]{R.id.txt_play_music_menu, R.id.img_play_music_menu}
        );
    }

    /**
     * Casts the raw payload list element by element into a new list of maps and keeps every
     * element whatever its is_put_on value. A non-list argument or a non-map element throws
     * ClassCastException inside the caller's callback.
     */
    private ArrayList<HashMap<String, Object>> getStoryList(Object list) {
        ArrayList<HashMap<String, Object>> storyList = new ArrayList<>();
        for (int i = 0; i < ((ArrayList) list).size(); i++) {
            HashMap<String, Object> story = (HashMap<String, Object>) ((ArrayList) list).get(i);
            String is_put_on = story.get("is_put_on") == null ? "0" : story.get("is_put_on").toString();
            is_put_on.equals("1");
            storyList.add(story);
        }
        return storyList;
    }

    //显示节目列表
    private void showStoryList() {
        //防止连续点击
        if ((System.currentTimeMillis() - listClickTime) > 2000) {
            // The timestamp is taken before the request, so a slow or failed load still blocks
            // another tap for two seconds.
            listClickTime = System.currentTimeMillis();
            //二次拿取一下节目列表
            if (presenter.story != null) {
                // Fetches a fresh list on each tap instead of reusing PlayMusicService.storyList.
                // The dialog gets the payload list, the service's category info and the current
                // cateId, and an error shows nothing.
                new StoryApi(this).loadStoryList(presenter.story.get("cate_id").toString(), presenter.story.get("isvideo").toString()
                        , null, new DataCallback() {
                            @Override
                            public void onSuccess(Payload result) {
                                playListDialog = new PlayListDialog(PlayMusicActivity.this, getStoryList(result.getValue1()), PlayMusicService.categoryInfo, cateId);
                                playListDialog.showDialog();
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        }
    }

    //打开主播
    private void openHost() {
        HostActivity.start(this, anchorId);
        // Setting SHOULD_CREATE makes onResume call presenter.startPlayback again once the user
        // comes back from the host page.
        BaseApp.SHOULD_CREATE = true;
    }

    //进入设置页面，打开通知设置
    private void goToOpen() {
        Intent intent = new Intent();
        // Picks the settings intent by API level. Level 26 and up pass the package through the
        // platform extra key, levels 21 to 25 pass app_package and app_uid, and older versions
        // open the app details page through a package: URI. NEW_TASK is set so the settings screen
        // starts in its own task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            //4.4 版本
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //检查网络是否可用
    private boolean checkNetwork() {
        // Only the value -1 counts as offline; it shows the no-network toast and returns false.
        // Every other state value is treated as connected.
        int net = NetworkUtils.getNetworkState(BaseApp.context);
        if (net == -1) {
            ToastUtils.showShort(this, BaseApp.NetWorkStateNo);
            return false;
        }
        return true;
    }

    //注册分享解锁成功广播
    private void shareStoryRegisterReceiver() {
        // The receiver is registered as not exported, so only broadcasts from inside the app reach
        // it. Priority 999 only affects ordering among receivers of ordered broadcasts.
        shareReceiver = new PlayMusicActivity.ShareSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter("com.evrolia.gxdd.widget.view.share.unlock.success");
        intentFilter.setPriority(999);
        ContextCompat.registerReceiver(this, shareReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    //APP端节目分享
    class ShareSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A share_success extra of "1" means a program share finished, so the unlock is
            // recorded through toShare. Any other value, or no extra, rebuilds the screen for the
            // current story after clearing reInit, because initContentView would otherwise return
            // at once.
            String myShare = intent.getStringExtra("share_success");

            //说明是从节目分享的通知
            if (myShare != null && myShare.equals("1")) {
                toShare();
            } else {
                reInit = false;
                initContentView(presenter.story);
            }
        }
    }

    //设置图标
    private void loadCollection() {
        //防止频繁请求
        if ((System.currentTimeMillis() - lastCollectionTime) > 2000) {
            // The timestamp is stored before the null check, so a call with no story still counts
            // toward the two-second throttle.
            lastCollectionTime = System.currentTimeMillis();

            //节目信息不存在，则不加载
            if (presenter.story == null) {
                return;
            }

            // An empty id is used when the story map has no "id". The ad request still runs with
            // it.
            String storyId = (presenter.story.get("id") == null ? "" : presenter.story.get("id").toString());

            //用户已登录时加载收藏状态
            if (!BaseApp.getSign().equals("")) {
                // Collection state is requested only for signed-in users. A result key of "true"
                // shows the filled icon, any other key the empty one, and an error leaves the icon
                // as it was.
                CollectionService service = new CollectionService(this);
                service.isCollection(presenter.story.get("cate_id").toString(), storyId, new DataCallback() {
                    @Override
                    public void onSuccess(Payload result) {
                        if (result.getKey().equals("true")) {
                            img_collection.setImageResource(R.mipmap.ic_collection_on);
                        } else {
                            img_collection.setImageResource(R.mipmap.ic_collection_no);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }

            //广告相关信息加载
            new StoryApi(this).loadPlayPageAdver(storyId, new DataCallback() {
                @Override
                public void onSuccess(Payload result) {
                    // The ad shows only when the payload map is non-null. Clicking it opens the
                    // route through AppRouter and sets SHOULD_CREATE, so playback restarts on
                    // return. The image loads through Glide with a placeholder, full disk caching
                    // and 6 dp rounded corners.
                    HashMap<String, Object> adData = (HashMap<String, Object>) result.getValue1();
                    if (adData != null) {
                        rl_ad.setVisibility(View.VISIBLE);
                        rl_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppRouter.openWithThrottle(PlayMusicActivity.this, adData);
                                BaseApp.SHOULD_CREATE = true;
                            }
                        });
                        String image = adData.get("image") == null ? "" : adData.get("image").toString();
                        Glide.with(PlayMusicActivity.this).load(image).placeholder(R.drawable.load_default_icon).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().bitmapTransform(new RoundedCornersTransform(PlayMusicActivity.this, DpUtils.dp2px(PlayMusicActivity.this, 6.0F))).into(img_ad);
                    } else {
                        rl_ad.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed ad request hides the container, the same as an empty payload.
                    rl_ad.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 界面UI显示部分
     *
     * @param map 当前节目信息
     */
    public void initContentView(HashMap<String, Object> map) {
        // Returns at once until reInit is cleared. The flag is set before the work starts, so an
        // exception part way through still blocks a second run for the same story.
        if (reInit) {
            return;
        }
        reInit = true;

        Log.e("====initContentView", map.toString());

        try {
            HashMap<String, Object> playing = PlayMusicService.currentStory;

            float densityRatio;
            int x;
            int y;

            //根据屏幕宽高比设置封面尺寸
            final DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Uses width divided by height, so a portrait screen gives a value below 1. For
            // example, 1080x2160 gives 0.5 and the x360 size, 1080x1920 gives 0.5625 and x200, and
            // 1200x1920 gives 0.625 and x100. Width and height always match, so the cover frame is
            // square.
            densityRatio = (float) dm.widthPixels / dm.heightPixels;

            if (densityRatio <= 0.5) {
                x = y = this.getResources().getDimensionPixelSize(R.dimen.x360);
            } else if (densityRatio < 0.6) {
                x = y = this.getResources().getDimensionPixelSize(R.dimen.x200);
            } else {
                x = y = this.getResources().getDimensionPixelSize(R.dimen.x100);
            }

            Log.e("====ratio", String.valueOf(densityRatio));

            // These are LinearLayout parameters, so they fit only while the cover frame's parent
            // is a LinearLayout.
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(x, y);
            rl_img_border.setLayoutParams(imgParams);

            // A missing title, cate_name or cate_id makes toString throw. The catch at the end
            // then skips the rest of this block, including the list load and the counters. The
            // collection and seek logic after the catch still runs.
            header_title.setText(map.get("title").toString());

            cate_name.setText(map.get("cate_name").toString());
            // Anchor information comes from the category map stored under
            // "PlayMusicActivity-cate", not from the story. anchor_data is parsed as a JSON object
            // string, and an empty string or "[]" means no anchor.
            HashMap<String, Object> category = IntentStore.getMap("PlayMusicActivity-cate");
            String summary = category.get("anchor_data") == null ? "" : category.get("anchor_data").toString();
            if (summary.isEmpty() || summary.equals("[]")) {
                anchorId = "";
                header_host_name.setVisibility(View.GONE);
                img_more.setVisibility(View.GONE);
            } else {
                HashMap<String, Object> anchorData = JSON.parseObject(summary, new TypeReference<HashMap<String, Object>>() {
                });

                // A missing anchor_id becomes "0", and a missing anchor_name leaves the
                // placeholder name.
                anchorId = anchorData.get("anchor_id") == null ? "0" : anchorData.get("anchor_id").toString();
                String name = "主播名称";
                if (anchorData.get("anchor_name") != null) {
                    name = anchorData.get("anchor_name").toString();
                }

                // Both branches hide the two share layouts. Only a real anchor id shows the host
                // name, and an id of "0" also hides the more button.
                if (!anchorId.equals("0")) {
                    ll_share_1.setVisibility(View.GONE);
                    ll_share_2.setVisibility(View.GONE);
                    header_host_name.setVisibility(View.VISIBLE);
                    header_host_name.setText(name);
                } else {
                    ll_share_1.setVisibility(View.GONE);
                    ll_share_2.setVisibility(View.GONE);
                    header_host_name.setVisibility(View.GONE);
                    img_more.setVisibility(View.GONE);
                }
            }

            cateId = map.get("cate_id").toString();

            //加载节目列表
            initStoryList();

            int categoryStoryNewNumInt = 0;
            int mapStoryNumInt = 0;

            // story_new_num comes from the service's category info and story_num from the story,
            // each parsed with a fallback of 0. The label starts from the string template. An
            // anchor replaces it with "updated to N episodes", and otherwise equal counts replace
            // it with "finished, N episodes". With no anchor, 40 and 40 give the finished text,
            // while 30 and 40 keep the template.
            Object categoryStoryNewNum = PlayMusicService.categoryInfo.get("story_new_num");
            if (categoryStoryNewNum != null) {
                categoryStoryNewNumInt = TypeParser.parseOrDefault(categoryStoryNewNum.toString(), 0);
            }

            Object mapStoryNum = map.get("story_num");
            if (mapStoryNum != null) {
                mapStoryNumInt = TypeParser.parseOrDefault(mapStoryNum.toString(), 0);
            }

            text_story_num.setText(this.getString(R.string.player_story_num, categoryStoryNewNumInt, mapStoryNumInt));

            if (!anchorId.isEmpty() && !anchorId.equals("0")) {
                text_story_num.setText("更新至" + categoryStoryNewNumInt + "集");
            } else if (categoryStoryNewNumInt == mapStoryNumInt) {
                text_story_num.setText("已完结" + mapStoryNumInt + "集");
            }

            // The cover uses the story image and falls back to cate_image when that is empty. The
            // small category icon always uses cate_image, loaded at 50x50.
            String default_image = map.get("cate_image").toString().equals("") ? "" : map.get("cate_image").toString();
            String default_image_cate = map.get("image").toString().equals("") ? default_image : map.get("image").toString();
            Glide.with(this).load(default_image_cate).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(img_title);
            Glide.with(this).load(default_image).override(50, 50).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(cate_img);
        } catch (Exception e) {
            LogUtil.logError("PlayMusicActivity:" + e.getMessage());
        }

        // Runs even when the block above failed, as long as a map was given.
        if (map != null) {
            //加载收藏及广告数据
            loadCollection();
            if (PlayMusicService.mediaPlayer != null) {
                int index = 0;
                try {
                    // Reads the position that onPause saved under the story id, stored as a long
                    // and narrowed to int. It stays 0 when nothing is saved or reading fails.
                    index = (int) (long) SpUtil.getPreference(BaseApp.context, map.get("id").toString(), 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When the player is idle it seeks to the saved position and posts a start. When
                // it is playing, it pauses, seeks and starts again only if the saved position is
                // ahead. For example, saved 90000 with current 5000 jumps to 90000, while saved
                // 3000 with current 5000 leaves playback alone.
                if (!PlayMusicService.mediaPlayer.isPlaying()) {
                    PlayMusicService.mediaPlayer.seekTo(index);
                    img_music_play.setImageResource(R.mipmap.ic_play_music_pause);
                    //若不在播放状态则自动播放
                    Log.e("====", "PlayMusicService.SERVICE_MUSIC_START01");
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                } else {
                    if (index > PlayMusicService.mediaPlayer.getCurrentPosition()) {
                        //切换节目，为了防止playing和mediaPlayer.getCurrentPostion不一致的问题，需要在此处进行检查
                        img_music_play.setImageResource(R.mipmap.ic_play_music_play);
                        //需要先暂停，把playing置为f，再恢复播放为t
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));

                        PlayMusicService.mediaPlayer.seekTo(index);

                        //再次启动
                        img_music_play.setImageResource(R.mipmap.ic_play_music_pause);
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                    }
                }
            }
        }
    }

    /**************************************************以上为初始化界面，以下为接口数据 *************************************************/

    @Override
    protected PlayMusicPresenter createPresenter() {
        return new PlayMusicPresenter(this);
    }

    @Override
    public void showPlayer() {
        // Runs on the main looper so the tick can touch views. Only message 1 is handled, and
        // nothing happens while the service has no player.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (PlayMusicService.mediaPlayer != null) {
                        //获取总时长
                        if (PlayMusicService.mediaPlayer.getDuration() > 0) {
                            //未解锁则暂停播放
                            if (!storyFree && PlayMusicService.mediaPlayer.isPlaying()) {
                                //阻止插入UI记录
                                BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                                //同时关闭播放
                                EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                                return;
                            }

                            //当前定时历史记录有值
                            if (BaseApp.cache.getAsString("fen") != null) {
                                img_set_time.setImageResource(R.mipmap.ic_time_set2);
                                text_set_time.setText(BaseApp.cache.getAsString("fen"));
                                //内存定时
                                adjustVolumeByFen();
                            } else {
                                //当前定时集段有值
                                if (BaseApp.SET_TIME >= 0 && BaseApp.SET_TIME < 10) {
                                    img_set_time.setImageResource(R.mipmap.ic_time_set2);
                                    updateSetTimeText(BaseApp.SET_TIME);
                                    adjustVolumeForTimer();
                                } else {
                                    img_set_time.setImageResource(R.mipmap.ic_time_set1);
                                    text_set_time.setText("");
                                    text_set_time.setVisibility(View.GONE);
                                    restoreVolume();
                                }
                            }

                            //获取当前进度
                            long playingPosition = PlayMusicService.mediaPlayer.getCurrentPosition();
                            //获取总时长
                            long duration = PlayMusicService.mediaPlayer.getDuration();

                            updateProgress(playingPosition, duration);
                        } else {
                            // While the duration is unknown or zero, the bar and both labels are
                            // reset to their start state.
                            updateProgress(0, 0);
                        }
                    }
                }
            }
        };

        // Sends message 1 about once a second until running is false. An InterruptedException only
        // restarts the outer loop, so clearing running is the only way to end the thread. Each
        // showPlayer call starts another thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        while (running) {
                            handler.sendEmptyMessage(1);
                            Thread.sleep(1000);
                        }
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //当进度发生变化的方法
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reacts only to user drags. It seeks, posts a start, then seeks once more to one
                // unit past the chosen position.
                if (fromUser) {
                    if (PlayMusicService.mediaPlayer != null) {
                        PlayMusicService.mediaPlayer.seekTo(progress);
                        //调整进度后开始播放
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        PlayMusicService.mediaPlayer.seekTo(progress + 1);
                    }

                }
            }

            //准备拖动控制播放进度条
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //更换进度条底图以及圆点
                Drawable drawable = getResources().getDrawable(R.drawable.seekbar_music_style2);
                seek_bar.setProgressDrawable(drawable);
                Drawable thumb = getResources().getDrawable(R.drawable.seekbar_dot2);
                seekBar.setThumb(thumb);
                //停止播放
                EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
            }

            //停止拖动控制播放进度条
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Drawable drawable = getResources().getDrawable(R.drawable.seekbar_music_style1);
                seek_bar.setProgressDrawable(drawable);
                Drawable thumb = getResources().getDrawable(R.drawable.seekbar_dot1);
                seekBar.setThumb(thumb);
            }
        });

        // The bar starts disabled. updateProgress enables it once the player reports a position
        // above zero.
        setControl(0);
    }

    @Override
    public void showStory(HashMap<String, Object> story) {
        // Only refreshes the reply count, which loadReplyCount throttles to once per two seconds.
        loadReplyCount(story);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same bottom-slide transition as the header back button.
        overridePendingTransition(R.anim.anim_from_bottom_in, R.anim.anim_from_bottom_out);
    }

    @OnClick({R.id.img_music_play, R.id.img_share, R.id.header_back, R.id.img_collection, R.id.img_reply, R.id.img_list,
            R.id.to_cate_layout, R.id.img_set_time, R.id.header_host_name, R.id.img_more, R.id.img_music_last, R.id.img_music_next,
            R.id.img_play_music_list
    })
    public void onClick(View view) {
        // Holds the current story's vip type for the play button's share-dialog check. It stays
        // empty when the type is missing.
        String userName = "";
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                overridePendingTransition(R.anim.anim_from_bottom_in, R.anim.anim_from_bottom_out);
                break;
            case R.id.header_host_name:
                if (checkNetwork()) {
                    openHost();
                }
                break;
            case R.id.img_collection:
                //收藏
                if (checkNetwork()) {
                    // Unsigned users get the login prompt instead of a request.
                    if (BaseApp.getSign().equals("")) {
                        new LoginPrompt(PlayMusicActivity.this).showLoginPrompt("collection_trigger_login");
                    } else {
                        if (presenter.story != null) {
                            CollectionService collectionService = new CollectionService(PlayMusicActivity.this);
                            String collectionCateId = (presenter.story.get("cate_id") == null) ? "" : presenter.story.get("cate_id").toString();
                            String collectionStoryId = (presenter.story.get("id") == null) ? "" : presenter.story.get("id").toString();
                            // Returns a tip string in value1. The "added to collection" tip shows
                            // the filled icon with a rotate animation, and any other tip shows the
                            // empty icon.
                            collectionService.addCollection(collectionCateId, collectionStoryId, new DataCallback() {
                                        @Override
                                        public void onSuccess(Payload result) {
                                            String tip = (String) result.getValue1();
                                            if (tip.equals("加入收藏")) {
                                                img_collection.setImageResource(R.mipmap.ic_collection_on);
                                                //加入收藏动画
                                                AnimationSet animationSet = new AnimationSet(true);
                                                Animation rotate = AnimationUtils.loadAnimation(PlayMusicActivity.this, R.anim.anim_dz_rotate);
                                                animationSet.addAnimation(rotate);
                                                img_collection.startAnimation(animationSet);
                                            } else {
                                                img_collection.setImageResource(R.mipmap.ic_collection_no);
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                        }
                                    }

                            );

                        }
                    }
                }
                break;
            case R.id.img_list:
                //切换循环状态
                if (PlayMusicService.setting_play_mode.equals("1")) {
                    PlayMusicService.setting_play_mode = "0";
                    ToastUtils.showLong(this, "列表循环");
                    img_list.setImageResource(R.mipmap.ic_list);
                } else {
                    PlayMusicService.setting_play_mode = "1";
                    ToastUtils.showLong(this, "循环当前节目");
                    img_list.setImageResource(R.mipmap.ic_one);
                }
                break;
            case R.id.img_play_music_list:
                //显示播放列表
                if (checkNetwork()) {
                    showStoryList();
                }
                break;
            case R.id.img_music_play:
                try {
                    // A null currentStory throws here, and the catch leaves userName empty.
                    if (PlayMusicService.currentStory.get(Constants.vipTypeKey) != null) {
                        userName = PlayMusicService.currentStory.get(Constants.vipTypeKey).toString();
                    }
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }

                //试听弹窗
                if (!storyFree && userName.equals("0")) {
                    AlbumShareDialog albumShareDialog = new AlbumShareDialog(this, "9", "wxcircle", cateId);
                    albumShareDialog.showShareDialog();
                }

                // The pause branch sets the play icon at once. The start branch leaves the icon to
                // the UI_MUSIC_START event handled in onMessage. SHOULD_RESTART_STORY_PLAYER
                // records the user's last choice.
                if (PlayMusicService.mediaPlayer != null) {
                    if (PlayMusicService.mediaPlayer.isPlaying()) {
                        img_music_play.setImageResource(R.mipmap.ic_play_music_play);
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    } else {
                        //未播放
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        BaseApp.SHOULD_RESTART_STORY_PLAYER = true;
                    }
                }
                break;
            case R.id.img_more:
                showMoreMenu(view);
                break;
            case R.id.img_share:
                LogUtils.printWithTag("100028", "100007");
                if (checkNetwork()) {
                    HashMap<String, Object> shareConfig = null;
                    try {
                        // Without a share config the handler returns without sharing.
                        shareConfig = AppPreferences.getShareConfig();
                    } catch (Exception e) {
                        LogUtil.logError(e.getMessage());
                    }

                    if (shareConfig == null) {
                        return;
                    }

                    if (!BaseApp.getSign().equals("")) {
                        try {
                            // story_type falls back to "3" when missing or empty. A null presenter
                            // story throws inside the try and is only printed.
                            String storyType = shareConfig.get("story_type") == null ? "3" : shareConfig.get("story_type").toString();
                            storyType = storyType.isEmpty() ? "3" : storyType;
                            shareStory(storyType, presenter.story.get("cate_id").toString(), presenter.story.get("id").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Signed-out users are sent to the login screen instead.
                        Intent intent = new Intent(this, WXLoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_reply:
                //开始回复
                if (checkNetwork()) {
                    // The story is handed over through IntentStore under "ReplyActivity-map"
                    // before the reply screen starts.
                    Intent intent = new Intent(PlayMusicActivity.this, ReplyActivity.class);
                    IntentStore.put("ReplyActivity-map", presenter.story);
                    startActivity(intent);
                }
                break;
            case R.id.to_cate_layout:
                try {
                    // Opens the category through a theme route built from the story's cate_id.
                    // SHOULD_CREATE is cleared afterwards so onResume does not restart playback on
                    // return.
                    HashMap<String, Object> cateMap = new HashMap<>();
                    cateMap.put("opentype", "theme");
                    cateMap.put("openvar", presenter.story.get("cate_id").toString());
                    AppRouter.openWithThrottle(PlayMusicActivity.this, cateMap);
                    //阻止跳转防止重复创建
                    BaseApp.SHOULD_CREATE = false;
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
                break;
            case R.id.img_set_time:
                // applySetTime reads BaseApp.SET_TIME, so that value must already be in place when
                // the dialog reports type 1. Other types do nothing.
                SetTimeDialog dialog = new SetTimeDialog(PlayMusicActivity.this, new SetTimeDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int type) {
                        if (type == 1) {
                            applySetTime();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.img_music_last:
                if (checkNetwork()) {
                    // The loading dialog closes itself after about one second. The episode timer
                    // label is redrawn because switching stories does not change SET_TIME here.
                    showLoading();
                    //发送消息，播放上一个
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_LAST"));
                    if (BaseApp.SET_TIME >= 0 && BaseApp.SET_TIME < 10) {
                        updateSetTimeText(BaseApp.SET_TIME);
                        img_set_time.setImageResource(R.mipmap.ic_time_set2);
                    }
                }
                break;
            case R.id.img_music_next:
                if (checkNetwork()) {
                    showLoading();
                    //发送消息，播放下一个
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_NEXT"));
                    if (BaseApp.SET_TIME >= 0 && BaseApp.SET_TIME < 10) {
                        updateSetTimeText(BaseApp.SET_TIME);
                        img_set_time.setImageResource(R.mipmap.ic_time_set2);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter starts playback before the share receiver is registered and before the
        // swipe-back layout is set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);

        presenter.startPlayback();

        shareStoryRegisterReceiver();

        LogUtils.printWithTag("100055", "100015");

        SwipeBackLayout layout = getSwipeBackLayout();
        // Swipe-back is enabled for the whole view rather than only the edge, in orientation 1,
        // with a dimmed scrim and the given sensitivity and speed.
        layout.setSwipeGestureEnable(true);
        layout.setSwipeSensitivity(0.85f);
        layout.setSwipeScrimColor(Color.argb(120, 0, 0, 0));
        layout.setSwipeSpeed(250);
        layout.setSwipeFromEdge(false);
        layout.setSwipeOrientation(1);

        layout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
                String.format("onChanged: (%f, %f)", fractionAnchor, fractionScreen);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing running lets the progress thread leave its loop. unregisterReceiver throws when
        // the receiver is not registered, so that failure is only logged.
        running = false;
        try {
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        super.onDestroy();
    }


    @Override
    public void onMessage(Payload payload) {
        // Handles three service keys, matched exactly as spelled. A new story rebuilds the screen
        // and may show the notification prompt. A start shows the pause icon, checks the share
        // lock and syncs the list. A pause shows the play icon and hides the timer label, which
        // the next tick redraws if a timer is still set.
        super.onMessage(payload);
        if (payload.getKey().equals("UI_MUSIC_PlAY")) {
            Log.e("====50", payload.getKey());
            HashMap<String, Object> playing = PlayMusicService.currentStory;
            if (playing != null) {
                setPlayingStory(playing);
            }

            //通知
            noticeOpen();
        } else if (payload.getKey().equals("UI_MUSIC_START")) {
            img_music_play.setImageResource(R.mipmap.ic_play_music_pause);

            checkStatus();

            initStoryList();
        } else if (payload.getKey().equals("UI_MUSIC_PAUSE")) {
            img_music_play.setImageResource(R.mipmap.ic_play_music_play);

            img_set_time.setImageResource(R.mipmap.ic_time_set1);
            text_set_time.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing activity stops the tick thread and drops the "fen" minute-timer label
        // cache. Plain backgrounding keeps both.
        if (isFinishing()) {
            running = false;
            BaseApp.cache.remove("fen");
        }

        //进入APP进度记录
        if (PlayMusicService.mediaPlayer != null) {
            // Saves the current position under the story id. initContentView reads it back to seek
            // when this story is shown again.
            SpUtil.putPreference(BaseApp.context, presenter.story.get("id").toString(), PlayMusicService.mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        // SHOULD_CREATE is consumed here once, restarting playback after returning from the host
        // page or an ad.
        if (BaseApp.SHOULD_CREATE) {
            BaseApp.SHOULD_CREATE = false;
            presenter.startPlayback();
        }

        // Re-syncs the loop icon in case the mode changed elsewhere while the screen was hidden.
        if (PlayMusicService.setting_play_mode.equals("1")) {
            img_list.setImageResource(R.mipmap.ic_one);
        } else {
            img_list.setImageResource(R.mipmap.ic_list);
        }

        //加载节目列表
        initStoryList();
        // super.onResume runs after the list sync and icon updates.
        super.onResume();
    }

    @Override
    public void setPlayingStory(HashMap<String, Object> story) {
        Log.e("====53", story.toString());
        // The story is stored even when it turns out to be taken down, so later actions such as
        // collection use it.
        presenter.story = story;

        //判断节目是否已下架
        if (deleteItem(presenter.story)) {
            // Only stories not marked is_put_on "0" refresh the screen. Clearing reInit lets
            // initContentView run again for the new story.
            reInit = false;

            //加载界面内容
            initContentView(story);

            //启动播放按钮加载播放状态
            boolean playing = PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying();
            // The pause icon means audio is playing and the play icon means it is stopped.
            if (playing) {
                img_music_play.setImageResource(R.mipmap.ic_play_music_pause);
            } else {
                img_music_play.setImageResource(R.mipmap.ic_play_music_play);
            }

            // The timer icon shows as active whenever the service's play-time setting differs from
            // its unlimited value.
            if (PlayMusicService.setting_play_time.equals(PlayMusicService.unlimited)) {
                img_set_time.setImageResource(R.mipmap.ic_time_set1);
            } else {
                img_set_time.setImageResource(R.mipmap.ic_time_set2);
            }
            showStory(story);
        }
    }

    //按集定时时，逐步降低音量
    private void adjustVolumeForTimer() {
        // Stepping arms only when SET_TIME is between 6 and 9. Each later change of SET_TIME bumps
        // timerValue, and the volume drops one step at counts 2 and 4. After applySetTime, if
        // SET_TIME moves 7, 6, 5, 4, 3, the counts are 0, 1, 2 (lower), 3, 4 (lower).
        if (!isTimer && BaseApp.SET_TIME >= 6 && BaseApp.SET_TIME < 10) {
            isTimer = true;
        }

        if (isTimer && lastSetTime != BaseApp.SET_TIME) {
            lastSetTime = BaseApp.SET_TIME;
            timerValue++;

            if (timerValue == 2 || timerValue == 4) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * 按分钟定时时，每跨过10分钟一段，逐步降低音量
     */
    private void adjustVolumeByFen() {
        // A value that does not parse as an integer leaves minutes at 0, which falls in bucket 0.
        int minutes = 0;
        try {
            minutes = Integer.parseInt(BaseApp.cache.getAsString("fen"));
        } catch (NumberFormatException e) {
            LogUtil.logError(e.getMessage());
        }

        //整数除数记录
        int indexFen = minutes / 10;

        //剩余至少30分钟时开启音量调整
        if (!isTimer && indexFen >= 3) {
            // Arms at 30 or more minutes, in buckets of ten minutes. For example, 45 gives bucket
            // 4 and count 0, 39 gives bucket 3 and count 1 (lower), 29 gives count 2 (lower), and
            // 19 gives count 3 with no change. That makes at most two lowered steps.
            isTimer = true;
        }

        if (isTimer && lastSetTime != indexFen) {
            lastSetTime = indexFen;
            timerValue++;

            //第一、二次切换段数时降低音量
            if (timerValue == 1 || timerValue == 2) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    //刷新进度条
    private void updateProgress(long playingPosition, long duration) {
        // A position above zero enables the bar. Both values are narrowed to int before reaching
        // the bar and the formatter.
        if (playingPosition > 0) {
            //获取到时长可滑动
            setControl(1);
            seek_bar.setProgress((int) playingPosition);
            text_story_duration1.setText(FormatUtils.formatSeconds((int) playingPosition));
        } else {
            //设置成初始状态
            seek_bar.setProgress(0);
            text_story_duration1.setText(R.string.duration_zero);
        }

        //显示总时长
        if (duration > 0) {
            seek_bar.setMax((int) duration);
            text_story_duration2.setText(FormatUtils.formatSeconds((int) duration));
        } else {
            // A max of 0 keeps the bar empty until the player reports a duration.
            seek_bar.setMax(0);
            text_story_duration2.setText(R.string.duration_zero);
        }
    }

    //控制定时结束后，音量恢复工作
    private void restoreVolume() {
        // Raises the volume twice, matching the at most two steps lowered by either adjust method.
        // Clearing isTimer makes repeated ticks with no timer raise it only once.
        if (isTimer) {
            isTimer = false;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    //检查当前节目是否需要分享解锁
    private void checkStatus() {
        //防止频繁请求
        if ((System.currentTimeMillis() - lastCheckTime) > 2000) {
            // The check is skipped unless the user is signed in, the vip type is "0" and cateId is
            // set. An answer key of "1" locks the story, any other key frees it, and an error
            // keeps the previous state.
            lastCheckTime = System.currentTimeMillis();

            String vipTye = PlayMusicService.currentStory.get(Constants.vipTypeKey) == null ? "" : PlayMusicService.currentStory.get(Constants.vipTypeKey).toString();

            //用户已登录且节目类型为0时检查
            if (!BaseApp.getSign().equals("") && vipTye.equals("0")) {
                //节目信息不存在，则不加载
                if (PlayMusicService.currentStory == null) {
                    return;
                }

                //分类ID为空，则不加载
                if (cateId.isEmpty()) {
                    return;
                }

                new StoryApi(this).checkShareUnlock(cateId, "0", new DataCallback() {
                    @Override
                    public void onSuccess(Payload result) {
                        if (result.getKey().equals("1")) {
                            storyFree = false;
                        } else {
                            storyFree = true;
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });

            }
        }
    }

    //控制进度条是否可选，播放前有些UI可能需要被禁止掉
    private void setControl(int type) {
        // A type of 1 enables the seek bar for touch and focus, and any other value disables it.
        if (type == 1) {
            seek_bar.setClickable(true);
            seek_bar.setEnabled(true);
            seek_bar.setSelected(true);
            seek_bar.setFocusable(true);
        } else {
            seek_bar.setClickable(false);
            seek_bar.setEnabled(false);
            seek_bar.setSelected(false);
            seek_bar.setFocusable(false);
        }

    }

    //分享成功后保存分享记录，解锁播放
    private void toShare() {
        // Only a successful save unlocks playback. A failed one leaves storyFree unchanged, so the
        // tick keeps pausing a locked story.
        StoryApi storyApi = new StoryApi(this);
        storyApi.saveShareData(cateId, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                storyFree = true;
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //分享页面加载
    private void shareStory(String storyType, String cateId, String storyId) {
        // The cateId parameter shadows the field. The share story id is stored before the content
        // request.
        ShareApi shareApi = new ShareApi(this);
        shareApi.getGroupBuyShareContent(storyType, storyId, "", new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                HashMap<String, Object> share = (HashMap<String, Object>) result.getValue1();
                ShareHelper shareHelper = new ShareHelper(PlayMusicActivity.this);

                AppPreferences.setShareStoryId(storyId);
                try {

                    String shareUrl = share.get("url").toString();
                    // The joiner depends on whether the URL already has a query. "a/b?x=1" gets
                    // "&" before cate_id, while "a/b" gets "?".
                    String v = shareUrl.contains("?") ? "&" : "?";

                    if (BaseApp.getSign().equals("")) {
                        shareHelper.setShareInfo(storyType, share.get("share_type").toString(), share.get("gh_username").toString(), share.get("image").toString(), share.get("name").toString(),
                                share.get("detail").toString(), shareUrl + v + "cate_id=" + cateId + "&story_id=" + storyId);
                    } else {
                        // Signed-in users also get from_sso_id and nickname parameters. A missing
                        // key in the share or user map throws, the exception is logged and no
                        // share sheet is shown.
                        HashMap<String, Object> user = BaseApp.getUserInfo();
                        shareHelper.setShareInfo(storyType, share.get("share_type").toString(), share.get("gh_username").toString(), share.get("image").toString(), share.get("name").toString(),
                                share.get("detail").toString(), shareUrl + v + "from_sso_id=" + user.get("sso_id").toString() + "&cate_id=" + cateId + "&story_id=" + storyId + "&nickname=" + AppPreferences.getNickname());
                    }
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

    public void showLoading() {
        // A new dialog replaces the progressDialog field on each call. The timer's onFinish
        // dismisses whichever dialog the field holds when the second is up.
        progressDialog = new LoadingDialog(this);
        progressDialog.show("加载中...");

        if (loadingTimer != null) {
            loadingTimer.cancel();
        }

        // Runs for 1000 ms with a 500 ms tick that does nothing. Only onFinish matters.
        loadingTimer = new CountDownTimer(1000, 1000 / 2) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        };
        loadingTimer.start();
    }

    //加载回复数量
    private void loadReplyCount(HashMap<String, Object> storyInfo) {
        //连续点击判定
        if ((System.currentTimeMillis() - lastReplyTime) > 2000) {
            // The timestamp is stored even when storyInfo is null, so a null call still blocks the
            // next two seconds.
            lastReplyTime = System.currentTimeMillis();

            if (storyInfo != null) {
                ReviewApi reviewApi = new ReviewApi(this);
                // The reply list is cached on the presenter, and its size drives the reply icon
                // and counter.
                reviewApi.loadReplyList(storyInfo.get("cate_id").toString(), storyInfo.get("id").toString(),
                        null, new DataCallback() {
                            @Override
                            public void onSuccess(Payload result) {
                                //回复的列表
                                presenter.cacheList = (ArrayList<HashMap<String, Object>>) result.getValue1();
                                showReplyImg();
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        }
    }

    //刷新图标
    private void showReplyImg() {
        //加载消息数量
        if (presenter.cacheList != null && !presenter.cacheList.isEmpty()) {
            // A null or empty cached list falls back to the plain icon with the counter hidden.
            showToReply(presenter.cacheList.size());
        } else {
            showNoReply();
        }
    }

    //设置定时
    private void applySetTime() {
        // SET_TIME below zero turns the timer off and sends the service its unlimited value. It
        // clears isTimer without raising the volume back.
        if (BaseApp.SET_TIME < 0) {
            isTimer = false;
            EventBus.getDefault().post(new Payload("SERVICE_MUSIC_TIME", PlayMusicService.unlimited));

            text_set_time.setVisibility(View.GONE);
        } else {
            // Resets the volume-step counters so a new timer starts counting from scratch.
            timerValue = -1;
            lastSetTime = 0;

            // Values below 10 send the episode marker string, and larger values send the minute
            // count as text, such as "30" for 30.
            if (BaseApp.SET_TIME < 10) {
                EventBus.getDefault().post(new Payload("SERVICE_MUSIC_TIME", "集"));
            } else {
                EventBus.getDefault().post(new Payload("SERVICE_MUSIC_TIME", BaseApp.SET_TIME + ""));
            }

            //定时UI操作
            updateSetTimeText(BaseApp.SET_TIME);
        }
    }

    //显示回复的图标
    private void showToReply(int related_num) {
        // Shows the reply icon with a count and switches to the 99-plus string for anything above
        // 99.
        img_reply.setImageDrawable(getResources().getDrawable(R.mipmap.ic_reply2));
        text_reply_number.setVisibility(View.VISIBLE);

        //超过99时显示99+样式
        if (related_num > 99) {
            text_reply_number.setText(R.string.message_count_99);
        } else {
            text_reply_number.setText(String.valueOf(related_num));
        }
    }

    //更多按钮点击效应
    private void showMoreMenu(View view) {
        // Built once and reused. Its 300 px width and horizontal offset of the anchor width minus
        // 300 line up the popup's right edge with the anchor's. For a 96 px button the offset is
        // -204, and the vertical offset lifts it by an eighth of the anchor height.
        if (moreMenu == null) {
            moreMenu = new ListPopupWindow(this);
            SimpleAdapter adapter = adapterShow();
            moreMenu.setAdapter(adapter);
            moreMenu.setContentWidth(300);
            moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenu.setAnchorView(view);
            moreMenu.setHorizontalOffset(0 - 300 + view.getWidth());
            moreMenu.setVerticalOffset(-view.getHeight() / 8);
            moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 is the only row, the report item. Any tap dismisses the menu.
                    if (position == 0) {
                        reportStory();
                    }
                    moreMenu.dismiss();
                }
            });
        }
        if (!moreMenu.isShowing()) {
            moreMenu.show();
        }
    }

    //举报
    private void reportStory() {
        try {

            // Parses the category's reportConfig JSON into a route map and appends the story as
            // model and model_id query parameters to openvar. For example, "report" for story 15
            // becomes "report?model=Story&model_id=15". Any failure, such as missing config, is
            // only printed.
            HashMap<String, Object> cateTmp = JSON.parseObject((presenter.cate.get("reportConfig") == null ? "" : presenter.cate.get("reportConfig").toString()), new TypeReference<HashMap<String, Object>>() {
            });
            String value = cateTmp.get("openvar") != null ? cateTmp.get("openvar").toString() : "";
            cateTmp.put("openvar", value + "?model=Story&model_id=" + presenter.story.get("id").toString());
            AppRouter.openWithThrottle(PlayMusicActivity.this, cateTmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //恢复不显示回复的图标
    private void showNoReply() {
        // Plain reply icon with the counter hidden, used when no replies are cached.
        img_reply.setImageDrawable(getResources().getDrawable(R.mipmap.ic_reply1));
        text_reply_number.setVisibility(View.GONE);
    }

    //刷新定时显示
    private void updateSetTimeText(int currentTarget) {
        // Shifts the target by one. SET_TIME below 0 hides the label, and 0 to 9 show an episode
        // count of 1 to 10. 10 and up show the minutes as text, so 30 shows "30:00" and 10 shows
        // "10:00".
        Log.e("====", ":" + currentTarget);
        int valueInt = currentTarget + 1;
        if (valueInt <= 0) {
            text_set_time.setVisibility(View.GONE);
            img_set_time.setImageResource(R.mipmap.ic_time_set1);
        } else if (valueInt <= 10) {
            text_set_time.setVisibility(View.VISIBLE);
            text_set_time.setText(this.getString(R.string.set_time_episode, valueInt));
            img_set_time.setImageResource(R.mipmap.ic_time_set2);
        } else {
            text_set_time.setVisibility(View.VISIBLE);
            text_set_time.setText(currentTarget + ":00");
            img_set_time.setImageResource(R.mipmap.ic_time_set2);
        }
    }

}
