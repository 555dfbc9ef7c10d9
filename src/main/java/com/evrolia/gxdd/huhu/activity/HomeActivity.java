/*
 * Runs the app's main screen: a ViewPager with three blank placeholder pages drives the tab bar,
 * and each page change swaps the home, collection or person fragment into layout_body through
 * hide/show transactions. onCreate wires everything. It opens a shared link from the launching
 * intent, registers a back-to-top receiver on the activity, a story-changed receiver on the
 * application context and a call-state listener, and onDestroy releases all three. A bottom play
 * bar is rebuilt on every onResume, and two seconds after a story-changed broadcast. Play and
 * pause go to the music service as EventBus payloads, while the story for the player screen
 * travels through IntentStore.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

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
import com.evrolia.gxdd.base.util.CacheManager;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ServiceUtil;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.fragment.CollectionFragment;
import com.evrolia.gxdd.huhu.fragment.HomeFragment;
import com.evrolia.gxdd.huhu.fragment.PersonFragment;
import com.evrolia.gxdd.huhu.fragment.TabNullFragment;
import com.evrolia.gxdd.huhu.fragment.VIPFragment;
import com.evrolia.gxdd.huhu.service.PickerService;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.adapter.TabPagerAdapter;
import com.evrolia.gxdd.dialog.FissionDialog;
import com.evrolia.gxdd.dialog.newuser.NewUserShareSuccessDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.presenter.OpenPlayerPresenter;
import com.evrolia.gxdd.view.OpenPlayerView;
import com.evrolia.gxdd.widget.DebugLog;
import com.evrolia.gxdd.widget.view.CustomeTabLayout;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MVP screen whose presenter comes from createPresenter; it is used once in onCreate to call
 * openPlayer.
 */
public class HomeActivity extends BaseMvpActivity<OpenPlayerView, OpenPlayerPresenter> implements OpenPlayerView {
    @BindView(R.id.home_viewPager)
    public ViewPager home_viewPager;
    @BindView(R.id.tab)
    public CustomeTabLayout tab;
    @BindView(R.id.rl_play_music)
    public RelativeLayout rl_play_music;
    @BindView(R.id.img_common_title)
    public ImageView img_common_title;
    @BindView(R.id.text_common_title)
    public TextView text_common_title;
    @BindView(R.id.text_common_from_cate)
    public TextView text_common_from_cate;
    /**
     * Index of the last accepted page. The page listener jumps back to it when the collection tab
     * is refused, and BackTopReceiver resets it to 0.
     */
    private int currentTab;
    private FragmentTransaction fragmentTransaction;
    /**
     * Fragment now visible in layout_body. switchFragment hides it before showing the next one, so
     * it must always name the fragment actually shown.
     */
    private Fragment currentFragment;
    /**
     * Created once with the activity and added to the fragment manager on first selection. After
     * that each one is only hidden or shown, so its view state survives tab switches.
     */
    private CollectionFragment collectionFragment = new CollectionFragment();
    private HomeFragment homeFragment = new HomeFragment();
    private VIPFragment vipFragment = new VIPFragment();
    private PersonFragment personFragment = new PersonFragment();
    @BindView(R.id.img_common_play)
    public ImageView img_common_play;
    private TelephonyManager phoneManager;
    private CallStateListener callStateListener;
    private BackTopReceiver backTopReceiver;
    private PlayStoryChangedReceiver playStoryChangedReceiver;
    @BindView(R.id.home_activity)
    public RelativeLayout home_activity;
    /**
     * Read when the screen returns to page 0, to decide whether the tab layout goes into its
     * back-to-top state.
     */
    private boolean just_go_back_top = false;
    /**
     * Marker searched for in the launch intent's data string; parseUrlParams treats everything
     * after its first occurrence as JSON.
     */
    private String linkMark = "#hh:";
    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // A failed lookup of the app's own package info is only printed, and startup continues.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                info.metaData.putString("android.max_aspect", "2.9");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView red_dot_test = (TextView) findViewById(R.id.my_red_dot);
        presenter.openPlayer();

        // These pages are empty and only give the pager something to swipe between. The real
        // content lives in layout_body and is switched by the page listener, not by the adapter.
        List<Fragment> list = new ArrayList<>();
        list.add(TabNullFragment.newInstance());
        list.add(TabNullFragment.newInstance());
        list.add(TabNullFragment.newInstance());

        // 判断分享
        this.openLinkFromIntent();
        this.registerBackTopReceiver();
        // 播放
        this.registerPlayStoryReceiver();
        // 占位页
        this.initPlaceholder();
        // phone broadcast
        this.registerPhoneListener();

        // 内容页
        home_viewPager.setOffscreenPageLimit(5);
        // Titles and off/on icon arrays are matched by index to pages 0, 1 and 2.
        home_viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                new String[]{"听故事", "收藏", "我的"}, new Integer[]{R.mipmap.tab_home_off, R.mipmap
                .tab_collection_off, R.mipmap.tab_person_off}, new Integer[]{R.mipmap.tab_home_on, R.mipmap
                .tab_collection_on, R.mipmap.tab_person_on, R.mipmap.tab_home_on}, list));

        // 导航页
        tab.setViewPager(home_viewPager);

        // 监听切换
        home_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                DebugLog.logLong("===============" + position);
                // Pages 0 and 2 switch at once. Page 1 first checks sign-in.
                if (position == 0) {
                    HomeActivity.this.updateTabState(0);
                    HomeActivity.this.switchFragment(homeFragment).commit();
                }
                if (position == 1) {
                    // 收藏
                    if (!AppPreferences.hasSign()) {
                        // When the user is not signed in, the pager jumps back, which calls
                        // onPageSelected again with the old position and shows its fragment again.
                        // For example, on page 0 a swipe to page 1 ends with onPageSelected(0),
                        // the home fragment is shown, and then the login screen opens.
                        HomeActivity.this.home_viewPager.setCurrentItem(HomeActivity.this.currentTab);
                        if (HomeActivity.this.currentTab == 0 && HomeActivity.this.just_go_back_top) {
                            HomeActivity.this.tab.setBackTop(true);
                        }

                        // 登录
                        Intent intent = new Intent(HomeActivity.this, WXLoginActivity.class);
                        HomeActivity.this.startActivity(intent);
                    } else {
                        // updateTabState runs before the transaction, so currentTab and the
                        // background colour already match the new page when it is committed.
                        HomeActivity.this.updateTabState(1);
                        HomeActivity.this.switchFragment(collectionFragment).commit();
                    }
                }
                if (position == 2) {
                    HomeActivity.this.updateTabState(2);
                    HomeActivity.this.switchFragment(personFragment).commit();
                    // 滚动置顶
                    if (HomeActivity.this.personFragment != null) {
                        // Every time page 2 is selected, the person page is scrolled back to its
                        // top, not only the first time.
                        HomeActivity.this.personFragment.scrollToTop();
                    }
                }
            }
        });
        DebugLog.logLong("\u521d\u59cb\u5316\u9996\u9875\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        // The start state is set by hand: page 0, currentTab 0 and the home fragment added to
        // layout_body. This way the home content does not depend on the listener firing.
        home_viewPager.setCurrentItem(0);
        currentTab = 0;
        switchFragment(homeFragment).commit();

        // 裂变弹窗
        CacheManager cm = BaseApp.cache;
        // The fission dialog appears only when a cached map exists and its "status" value prints
        // as "1". A missing cache, missing key or any other value shows nothing.
        if (cm != null) {
            HashMap<String, Object> fissionDialogVal = (HashMap<String, Object>) cm.getAsObject("dialog_fission");
            if (fissionDialogVal != null && fissionDialogVal.get("status") != null && fissionDialogVal.get("status").toString().equals("1")) {
                new FissionDialog(this).show(fissionDialogVal);
            }
        }
    }

    /**
     * The link is routed only when the raw data string contains linkMark. Parsing and routing
     * errors are printed and swallowed, so onCreate always continues to register its receivers.
     */
    private void openLinkFromIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String url = intent.getDataString();
                if (url != null && url.contains(this.linkMark)) {
                    AppRouter.openWithThrottle(this, this.parseUrlParams(url));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each service is started only when ServiceUtil does not report it running by that name. This
     * runs on every onResume, so a stopped service is started again when the screen comes back. A
     * refused start is logged, not thrown.
     */
    private void startServices() {
        if (!ServiceUtil.isServiceRunning("PlayMusicService", this)) {
            Intent intent = new Intent(this, PlayMusicService.class);
            try {
                startService(intent);
            } catch (Exception e) {
                DebugLog.error(e.getMessage());
            }
        }
        if (!ServiceUtil.isServiceRunning("PickerService", this)) {
            Intent intent = new Intent(this, PickerService.class);
            try {
                startService(intent);
            } catch (Exception e) {
                DebugLog.error(e.getMessage());
            }
        }
    }

    /**
     * The tab animation runs only on an actual change. The background is set every time: white for
     * page 0 and a tinted colour for pages 1 and 2.
     */
    private void updateTabState(int current) {
        if (this.currentTab != current) {
            this.currentTab = current;
            tab.setSelectedAnim(current);
        }
        if (current == 0) {
            home_activity.setBackgroundColor(Color.WHITE);
        } else {
            home_activity.setBackgroundColor(Color.parseColor("#FFF4EF"));
        }
    }

    /**
     * Returns an uncommitted transaction, so the caller must call commit. A fragment not yet added
     * is added under its class name as tag, and one already added is only shown. If target is
     * already added, some earlier call made it current, so currentFragment is non-null in that
     * branch. For example, with home shown, switching to person hides home and adds person;
     * switching back hides person and shows home.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.add(R.id.layout_body, targetFragment, targetFragment.getClass().getName());
        } else {
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(targetFragment);
        }
        currentFragment = targetFragment;
        return fragmentTransaction;
    }


    @Override
    protected OpenPlayerPresenter createPresenter() {
        return new OpenPlayerPresenter(this);
    }

    // 分享处理
    public HashMap<String, Object> parseUrlParams(String url) {
        String shareUrl = null;
        try {
            shareUrl = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int index = shareUrl.indexOf(this.linkMark);
        int stoppos = index + this.linkMark.length();
        if (stoppos < 1) {
            return null;
        }
        String jsonStr = shareUrl.substring(stoppos);
        return FormatUtils.jsonToMap(jsonStr);
    }

    /*
     * ********** ********** ********** 占位
     * ********** ********** **********/
    private void initPlaceholder() {
    }

    /*
     * ********** ********** ********** 生命周期监听
     * ********** ********** **********/
    @Override
    protected void onDestroy() {
        // Each receiver is unregistered from the context it was registered on: backTopReceiver
        // from the activity, and playStoryChangedReceiver from BaseApp.context. The call listener
        // is detached with LISTEN_NONE. An exception stops the remaining steps and is only logged.
        try {
            unregisterReceiver(backTopReceiver);
            // 该接收器注册在应用上下文上
            BaseApp.context.unregisterReceiver(playStoryChangedReceiver);
            phoneManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms close every activity. For example, a press at 10,000 ms
        // shows the toast and stores 10,000. A press at 11,500 ms (gap 1,500) finishes all
        // activities. A press at 13,000 ms instead (gap 3,000) shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
                Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis(); // 更新mExitTime
            } else {
                ActivityStack.getInstance().finishAllActivities();
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another activity rebuilds both collection sub-lists through static
        // references. A null reference, meaning the list was never created, is skipped.
        try {
            // 刷新收藏列表
            if (CollectionFragment.cateFragment != null) {
                CollectionFragment.cateFragment.initViews();
            }
            if (CollectionFragment.storyFragment != null) {
                CollectionFragment.storyFragment.initViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen becomes visible, both services are checked and the play bar is
        // rebuilt from current state.
        this.startServices();
        this.refreshPlayBar();
    }

    /**
     * 刷新底栏
     */

    private void refreshPlayBar() {
        // Takes the bar content from the first source available: the story the service is playing,
        // then the latest listened story from DownloadHelper, then the cached "story_info_first".
        // If none exists, the bar's visibility is left as it was. Any exception, such as a missing
        // map key, is printed and leaves the bar in whatever state it had reached.
        try {
            rl_play_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlayMusic();
                }
            });
            if (PlayMusicService.currentStory == null) {
                if (DownloadHelper.getLatestListenMap() != null) {
                    HashMap<String, Object> story = DownloadHelper.getLatestListenMap();
                    // 展示逻辑
                    String image_url = story.get("image").toString();
                    // An image URL shorter than 10 characters counts as missing, and the category
                    // image is used instead. For example, an empty string or "null" (4 chars)
                    // falls back to cate_image.
                    if (image_url.length() < 10) {
                        image_url = story.get("cate_image").toString();
                    }
                    Glide.with(this).load(image_url)
                            .placeholder(R.drawable.load_default_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .crossFade()
                            .bitmapTransform(new RoundedCornersTransform(HomeActivity.this, 6))
                            .into(img_common_title);
                    text_common_title.setText("继续播放：" + story.get("title").toString());
                    text_common_from_cate.setText("来源于《" + story.get("cate_name").toString() + "》");
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                    //不可见处理
                    rl_play_music.setVisibility(View.VISIBLE);
                } else {
                    // The cached first story is shown without the cate_image fallback and without
                    // rounded corners, unlike the other two sources.
                    HashMap<String, Object> story = (HashMap<String, Object>) BaseApp.cache.getAsObject("story_info_first");
                    if (story != null) {
                        //不可见处理
                        rl_play_music.setVisibility(View.VISIBLE);
                        Glide.with(this).load(story.get("image").toString())
                                .placeholder(R.drawable.load_default_icon)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .crossFade()
                                .into(img_common_title);
                        text_common_title.setText("继续播放：" + story.get("title").toString());
                        text_common_from_cate.setText("来源于《" + story.get("cate_name").toString() + "》");
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                    }
                }
            } else {
                String image_url = PlayMusicService.currentStory.get("image").toString();
                if (image_url.length() < 10) {
                    image_url = PlayMusicService.currentStory.get("cate_image").toString();
                }
                rl_play_music.setVisibility(View.VISIBLE);
                Glide.with(this).load(image_url)
                        .placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .bitmapTransform(new RoundedCornersTransform(HomeActivity.this, 6))
                        .into(img_common_title);
                text_common_from_cate.setText("来源于《" + PlayMusicService.currentStory.get("cate_name").toString() + "》");
                // Only a live, playing mediaPlayer gives the playing title prefix and the pause
                // icon. Otherwise the bar offers to resume.
                if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                    text_common_title.setText("正在播放：" + PlayMusicService.currentStory.get("title").toString());
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                } else {
                    text_common_title.setText("继续播放：" + PlayMusicService.currentStory.get("title").toString());
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                }
            }

            // Three cases. While playing, the button posts a pause. When a player exists but is
            // paused, it posts a start. With no player, it opens the player screen. The icon is
            // switched at once, without waiting for the service to confirm.
            img_common_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PlayMusicService.currentStory != null) {
                        text_common_title.setText("正在播放：" + PlayMusicService.currentStory.get("title").toString());
                    }
                    if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                        // Cleared before posting the pause, the same way the call-state listener
                        // does.
                        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                        if (PlayMusicService.currentStory != null) {
                            text_common_title.setText("继续播放：" + PlayMusicService.currentStory.get("title").toString());
                        }
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                    } else if (PlayMusicService.mediaPlayer != null) {
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    } else {
                        // 没有播放器时打开播放页
                        openPlayMusic();
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBackTopReceiver() {
        // 动态注册广播接收器
        backTopReceiver = new BackTopReceiver();
        // The same action carries two kinds of message, a position reset and a share-success
        // notice. BackTopReceiver tells them apart by extras. The priority only affects ordered
        // broadcasts.
        String action = "com.evrolia.gxdd.widget.view.broadcast";
        IntentFilter filter = new IntentFilter(action);
        filter.setPriority(999);
        // Registered on the activity itself, so onDestroy must unregister it from the activity.
        this.registerReceiver(backTopReceiver, filter);
    }

    class BackTopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "position" extra gives -1 and falls through to the share check. Position 0
            // forces currentTab to 0, and the back-to-top state is set only if the tab was not
            // already 0 and just_go_back_top is true.
            int temp = intent.getIntExtra("position", -1);
            if (temp == 0) {
                if (HomeActivity.this.currentTab != 0) {
                    if (HomeActivity.this.just_go_back_top) {
                        HomeActivity.this.tab.setBackTop(true);
                    }
                }
                HomeActivity.this.currentTab = 0;
            } else if (intent != null && intent.getIntExtra("share_success", -1) == 1) {
                // 分享成功弹层
                new NewUserShareSuccessDialog().show();
            }
        }
    }


    private void registerPlayStoryReceiver() {
        // 动态注册广播接收器
        playStoryChangedReceiver = new PlayStoryChangedReceiver();
        String action = "com.evrolia.gxdd.widget.view.play.story.changed";
        IntentFilter filter = new IntentFilter(action);
        filter.setPriority(999);
        // Registered on the application context rather than the activity, which is why onDestroy
        // unregisters it through BaseApp.context.
        BaseApp.context.registerReceiver(playStoryChangedReceiver, filter);
    }

    class PlayStoryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the string "1" counts. The refresh runs once the 2000 ms timer finishes, not at
            // once, and the 1000 ms ticks are ignored.
            String flag = intent.getStringExtra("play_story_changed");
            if (flag != null && flag.equals("1")) {
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        HomeActivity.this.refreshPlayBar();
                    }
                }.start();
            }
        }
    }

    /**
     * Network type -1 is treated as offline. Offline, only the story already in the service can be
     * opened, and otherwise a toast appears. Online, the order is: the service's story, then the
     * latest listened story, then the cached first story fetched again by story_id. The story is
     * always put into IntentStore before startActivity.
     */
    private void openPlayMusic() {
        try {
            // 没网状态
            if (NetworkUtils.getNetworkType(HomeActivity.this) == -1) {
                if (PlayMusicService.currentStory != null) {
                    Intent intent = new Intent(HomeActivity.this, PlayMusicActivity.class);
                    IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
                    startActivity(intent);
                } else {
                    Toast.makeText(HomeActivity.this,
                            BaseApp.NetWorkStateNo,
                            Toast.LENGTH_LONG).show();
                }

            } else if (PlayMusicService.currentStory == null) {
                // 获取底部播放最新的数据
                if (DownloadHelper.getLatestListenMap() != null) {
                    HashMap<String, Object> map = DownloadHelper.getLatestListenMap();
                    IntentStore.put("PlayMusicActivity-story", map);
                    Intent intent = new Intent(HomeActivity.this, PlayMusicActivity.class);
                    startActivity(intent);
                } else {
                    HashMap<String, Object> map = (HashMap<String, Object>) BaseApp.cache.getAsObject("story_info_first");
                    if (map != null) {
                        // 请求
                        StoryApi storyApi = new StoryApi(this);
                        // The player opens with the server's map from getValue1, not the cached
                        // one. On error nothing happens, so the tap has no visible effect.
                        storyApi.loadStory(map.get("story_id").toString(), new DataCallback() {
                            @Override
                            public void onSuccess(Payload resp) {
                                // 进入该故事
                                HashMap<String, Object> map = (HashMap<String, Object>) resp.getValue1();
                                Intent intent = new Intent(HomeActivity.this, PlayMusicActivity.class);
                                IntentStore.put("PlayMusicActivity-story", map);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                }
            } else {
                Intent intent = new Intent(HomeActivity.this, PlayMusicActivity.class);
                IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerPhoneListener() {
        // Kept in fields so onDestroy can detach the same listener instance.
        phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        phoneManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Every call-state change, including a return to idle, clears the restart flag and
            // posts a pause. Playback is never resumed from here.
            super.onCallStateChanged(state, incomingNumber);
            BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
            EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
        }
    }
}
