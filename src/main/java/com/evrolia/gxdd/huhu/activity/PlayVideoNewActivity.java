/*
 * Plays the video episodes of one course category. It reads the category id from the launching
 * intent, loads the category detail and then the episode list from StoryApi, restores the saved
 * episode and position, and plays the chosen episode in an IjkPlayerView. Whether an episode may
 * play is decided by canPlayCurrent, which reads the category map stored in IntentStore; when an
 * episode is blocked, checkPayAndPlay shows the matching unlock dialog. A non-exported broadcast
 * handled by PlayingReceiver carries episode changes, progress, fullscreen, gesture and timing
 * messages, and a CastManager casts to devices the user picks. The fields currentIndex, list,
 * storyDetail, castMode and castPaused tie these paths together, and a Handler tick adds up watch
 * time for a daily task.
 */
package com.evrolia.gxdd.huhu.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BrightnessUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.glide.CircleCrop;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.CodecUtils;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.cast.CastEvent;
import com.evrolia.gxdd.huhu.activity.cast.CastEventListener;
import com.evrolia.gxdd.huhu.activity.cast.CastInfoListener;
import com.evrolia.gxdd.huhu.activity.cast.CastManager;
import com.evrolia.gxdd.huhu.activity.cast.CastUtils;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.scrollview.MyListView;
import com.evrolia.gxdd.adapter.PlayVideoAdapter;
import com.evrolia.gxdd.adapter.ScreenDeviceAdapter;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.video.dialog.LoginUnlockDialog;
import com.evrolia.gxdd.video.dialog.RightIntroDialog;
import com.evrolia.gxdd.video.dialog.VideoUnlockDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.CollectionService;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.jalrinor.widget.media.IjkPlayerView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 播放视频页 */
public class PlayVideoNewActivity extends BaseActivity {
    @BindView(R.id.ijkPlayerView)
    public IjkPlayerView ijkPlayerView;
    /**
     * Container whose layout params switchPlayerLayout replaces to switch between fullscreen and
     * the small centered layout.
     */
    @BindView(R.id.rl_ijkPlayerView)
    public RelativeLayout rl_ijkPlayerView;
    /**
     * True while the player container fills the screen. It is set by switchPlayerLayout and by the
     * broadcast's isFullScreen extra, and onKeyDown reads it so that back leaves fullscreen before
     * it closes the page.
     */
    private boolean fullScreen = false;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    PlayingReceiver playingReceiver;

    @BindView(R.id.img_black_gradual_bg)
    public ImageView img_black_gradual_bg;//渐变背景

    @BindView(R.id.img_play_video_intro)
    public ImageView img_play_video_intro;//简介
    @BindView(R.id.img_play_video_share)
    public ImageView img_play_video_share;//分享
    @BindView(R.id.img_play_video_collect)
    public ImageView img_play_video_collect;//收藏

    @BindView(R.id.text_title)
    public TextView text_title;//标题

    @BindView(R.id.text_name)
    public TextView text_name;//昵称

    @BindView(R.id.img_play_video_last)
    public ImageView img_play_video_last;//上一个
    @BindView(R.id.img_play_video_next)
    public ImageView img_play_video_next;//下一个

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Created in setupEpisodeList only after the episode list arrives. loadCurrentEpisode and the
     * share-unlock callbacks call it, so they rely on that load having finished.
     */
    private PlayVideoAdapter adapter;

    /**
     * Episode maps returned by loadStoryList and indexed by currentIndex. It stays null until the
     * list request succeeds, which is why savePlayProgress and reportWatchRecord return early on
     * null.
     */
    private ArrayList<HashMap<String, Object>> list;

    private String videoName;

    /**
     * Replaced in initData by the intent's "cate_id" extra. It is used in API calls and in the
     * preference keys "video"+cateId and "cate_id"+cateId.
     */
    private String cateId = "22";
    /**
     * Filled from the detail's vip_type field. checkShareUnlock and onShareSuccess only act when
     * it is "0".
     */
    private String vipType = "0";

    /**
     * Joins the episode index and the playback position in the "video"+cateId preference value.
     * For example, index 3 with progress 45000 is stored as "3pp45000", and restoreHistoryProgress
     * splits it back apart.
     */
    private String separator = "pp";

    /**
     * Last position read back by restoreHistoryProgress. When a cast connects, the device is
     * sought to this value divided by 1000.
     */
    private long historyProgress = 0;

    //true时在onResume中重新加载详情
    private boolean isNeedIntent = false;

    // 灰色遮罩
    @BindView(R.id.v_bg_gray)
    public View v_bg_gray;

    // 投屏的右侧弹窗
    @BindView(R.id.ll_dialog_layout)
    public LinearLayout ll_dialog_layout;

    // 关闭
    private ImageView closeImage;

    // 旋转的loading
    @BindView(R.id.img_rotate_anim_loading)
    public ImageView img_rotate_anim_loading;

    // 投屏左侧的总布局
    @BindView(R.id.rl_ijkPlayerView_top_blue)
    public RelativeLayout rl_ijkPlayerView_top_blue;

    // 投屏列表
    private MyListView deviceListView;
    private ScreenDeviceAdapter deviceAdapter;
    private RelativeLayout rightDialogLayout;

    /**
     * Comes from checkShareUnlock's server answer or from a successful share. canPlayCurrent and
     * checkPayAndPlay consult it for vip_type "0" categories whose shareUnlock is "1" or "2".
     */
    private boolean shareUnlocked = false;

    /**
     * Only one timer is live at a time: startLoadingTimeout cancels the previous one before
     * starting a new one.
     */
    private CountDownTimer loadingTimer;


    /**
     * Null until showCastDialog runs initCastManager, so the volume, pause and destroy paths check
     * it before use.
     */
    private CastManager castManager;

    /**
     * Device the user last tapped. refreshDeviceList(false) compares against it to skip that
     * device.
     */
    private LelinkServiceInfo selectedDevice;

    /**
     * Playable path of the current episode, already decoded when needed. updateEpisodeUi and
     * loadVideoSize set it, and toggleCastPause sends it to the device.
     */
    private String videoPath = "";

    /**
     * Stays -1 until the loadVideoSize thread reads the metadata, and becomes 0 if that read
     * fails. switchPlayerLayout computes a fitted width only when the width is above 0.
     */
    private float videoWidth = -1;
    private float videoHeight = -1;

    /**
     * Takes the CastManager singleton and routes its events to castListener, so device lists and
     * playback states arrive in onEvent. It runs every time the cast panel opens.
     */
    private void initCastManager() {
        castManager = CastManager.getInstance(this);
        castManager.setEventListener(castListener);
        castManager.setMode(0);
    }

    /**
     * Set when the broadcast asks for a next episode that cannot be played. switchPlayerLayout
     * then shows the unlock dialog, clears this flag and moves currentIndex back one.
     */
    private boolean pendingNextPlay = false;

    @OnClick({R.id.img_play_video_back, R.id.img_play_video_collect, R.id.img_play_video_intro, R.id.img_play_video_last, R.id.img_play_video_next, R.id.img_play_video_share, R.id.img_play_video_to_screen, R.id.text_exchange_screen, R.id.text_exit_screen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play_video_back:
                //返回按钮
                finish();
                break;

            case R.id.img_play_video_collect:

                LogUtils.print("sp_djsc");

                //收藏

                toggleCollect();

                break;

            case R.id.img_play_video_intro:

                LogUtils.print("sp_djjj");

                //简介

                if (storyDetail != null) {
                    String content = "";

                    if (storyDetail.get("content") != null) {
                        content = storyDetail.get("content").toString();
                    }

                    new RightIntroDialog(PlayVideoNewActivity.this, content).showDialog();
                }

                break;

            // Report watch time for the episode being left before currentIndex changes.
            case R.id.img_play_video_last:

                //上一个
                reportWatchRecord();
                // If the earlier episode is blocked, the index is moved forward again, so it still
                // points at the episode on screen while the unlock dialog is shown. For example, 2
                // becomes 1, is blocked, and returns to 2.
                if (this.currentIndex > 0) {
                    this.currentIndex--;
                    loadCurrentEpisode();

                    if (!canPlayCurrent()) this.currentIndex++;
                }

                break;

            case R.id.img_play_video_next:

                //下一个
                playNextEpisode();

                break;

            case R.id.img_play_video_share:

                LogUtils.print("sp_dgfx");

                //分享

                if (AppPreferences.getSign().equals("")) {
                    // Sharing requires a sign. Without one, the login page opens and the share
                    // stops here.
                    startActivity(new Intent(PlayVideoNewActivity.this, WXLoginActivity.class));
                    return;
                }

                if (list != null && list.size() > 0) {
                    // Shares the episode at currentIndex, passing its id as the push_id together
                    // with the story id "16".
                    HashMap<String, Object> data = list.get(currentIndex);

                    String id = "";

                    if (data.get("id") != null) {
                        id = data.get("id").toString();
                    }

                    shareVideo("16", "", id);
                }

                break;

            case R.id.img_play_video_to_screen:

                LogUtils.print("tp_dianjitouping");

                // Missing permissions are requested before the device panel is shown.
                checkPermissionsThenCast();

                break;

            case R.id.text_exchange_screen:

                // 更换投屏设备
                showCastDialog();

                break;

            case R.id.text_exit_screen:

                // 退出投屏
                exitCast();

                break;

            default:

                break;
        }
    }

    /**
     * 尝试申请权限
     */
    private void checkPermissionsThenCast() {
        // Only the permissions not yet granted go into the request list.
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        List<String> permissionLists = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(permissions[i]);
            }
        }

        // When nothing is missing, the panel opens directly without a request.
        if (permissionLists.size() > 0) {
            requestPermissionsSequentially(permissionLists);
        } else {
            // 展示发现的设备
            showCastDialog();
        }
    }


    //循环遍历列表申请权限
    private void requestPermissionsSequentially(List<String> permissionList) {
        // Requests one permission at a time. The head of the list is asked for; when it is
        // granted, it is removed and the method calls itself until the list is empty, and then the
        // panel opens. A denial ends the chain without opening the panel. The method changes the
        // list it is given.
        Acp.getInstance(this)
                .request(new AcpOptions.Builder().setPermissions(permissionList.get(0)).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                permissionList.remove(0);
                                if (permissionList.size() > 0) {
                                    requestPermissionsSequentially(permissionList);
                                } else {
                                    // 展示发现的设备
                                    showCastDialog();
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                            }
                        });
    }

    // 展示发现的设备
    private void showCastDialog() {

        // Shows the side panel, the gray mask and the spinner, slides the panel in, and then
        // starts the cast manager. Device lists then arrive through castListener event 1.
        ll_dialog_layout.setVisibility(View.VISIBLE);

        v_bg_gray.setVisibility(View.VISIBLE);

        img_rotate_anim_loading.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        ll_dialog_layout.setLayoutAnimation(controller);  // 设置布局动画
        controller.start(); // 开始动画

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        // The linear interpolator keeps the spinner turning at a constant speed.
        Animation rotate = AnimationUtils.loadAnimation(PlayVideoNewActivity.this, R.anim.rotate_anim_loading);
        rotate.setInterpolator(linearInterpolator);
        img_rotate_anim_loading.setAnimation(rotate);

        // Tapping the gray mask outside the panel closes it.
        v_bg_gray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRightDialog();
            }
        });

        //开始查找设备
        try {
            // A failure while setting up the cast manager is only logged, and the panel stays
            // open.
            initCastManager();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

    }


    /**
     * 刷新设备列表，refresh为false时跳过当前选中的设备
     */
    private void refreshDeviceList(boolean refresh) {
        // Re-adds each device the manager reports through addDevice. When refresh is false, the
        // device matching selectedDevice by CastUtils.isSameItem is skipped. The adapter is then
        // redrawn. The toast appears only when refresh is true and there is no device list.
        List<LelinkServiceInfo> devices = castManager.getDevices();
        if (castManager != null && devices != null) {
            if (refresh) {
                for (LelinkServiceInfo info : devices) {
                    castManager.addDevice(info);
                }
            } else {
                for (LelinkServiceInfo info : devices) {
                    if (!CastUtils.isSameItem(selectedDevice, info))
                        castManager.addDevice(info);
                }
            }
            deviceAdapter.notifyDataSetChanged();
        } else {
            if (refresh) ToastUtils.showLong(this, "未初始化或未选择设备");
        }
    }

    /**
     * Handles cast events by code. Code 1 rebuilds the device list and code 10 toggles device
     * pause or play. Code 20 is the connection success, and 21, 23 and 27 set or clear castPaused.
     * Code 22 moves to the next episode the same way as the Next button.
     */
    private CastEventListener castListener = new CastEventListener() {
        @Override
        public void onEvent(int eventType, CastEvent event) {
            switch (eventType) {
                case 1:
                    // 设备列表
                    setupDeviceList(castManager.getDeviceList());
                    break;
                case 10:
                    toggleCastPause();
                    break;
                case 20:
                    // 投屏连接成功
                    LogUtils.print("tp_lianjiechenggong");
                    // Reloads the saved index and position so the device can resume where local
                    // playback stopped. Local playback is then paused to avoid sound from both
                    // places.
                    restoreHistoryProgress();
                    ijkPlayerView.pause();

                    // The cast applies before the division, so a historyProgress of 45000 gives
                    // 45.
                    castManager.seekTo((int) historyProgress / 1000);

                    castPaused = false;

                    break;
                case 21:
                    castPaused = true;

                    break;
                case 22:
                    playNextEpisode();
                    break;
                case 23:
                    castPaused = false;
                    break;
                case 25:
                    long[] data = (long[]) event.data;
                    long total = data[0];
                    long current = data[1];
                    break;
                case 27:
                    castPaused = false;
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 设置设备列表
     */
    private void setupDeviceList(List<LelinkServiceInfo> cpList) {
        // A new adapter is built every time the manager sends a device list. The tap handler below
        // connects to a device and switches into cast mode.
        LogUtil.logLong(cpList.toString());

        deviceAdapter = new ScreenDeviceAdapter(cpList);

        deviceAdapter.setListener(new CastInfoListener() {
            @Override
            public void onCastInfo(int type, LelinkServiceInfo info) {
                //## 点击投屏列表某个设备，进行连接

                refreshDeviceList(false);
                selectDevice(info);
                selectedDevice = info;
                deviceAdapter.setSelectedDevice(selectedDevice);
                deviceAdapter.notifyDataSetChanged();

                startCastPlayback();
            }
        });

        deviceListView = (MyListView) findViewById(R.id.listView);
        deviceListView.setAdapter(deviceAdapter);

        // Sizes the panel once the list is attached.
        setupRightDialog();
    }

    /**
     * 连接设备
     */
    private void selectDevice(LelinkServiceInfo info) {
        // A connection is attempted only when a manager exists; otherwise the user gets a toast.
        if (castManager != null) {
            castManager.connect(info);
        } else {
            ToastUtils.showLong(PlayVideoNewActivity.this, "未初始化或未选择设备");
        }
    }

    /**
     * 隐藏设备列表弹窗
     */
    private void hideRightDialog() {
        ll_dialog_layout.setVisibility(View.GONE);
        v_bg_gray.setVisibility(View.GONE);
    }


    /**
     * Gives the panel 12/25 of the screen width and offsets the window by 13/25. For example, on a
     * 1000 px wide screen the panel is 480 px wide at x = 520, so the two add up to the full
     * width. The panel height is the full screen height.
     */
    private void setupRightDialog() {
        // 获取屏幕的高度
        int windowHeight = ScreenUtil.getScreenHeight(PlayVideoNewActivity.this);

        //比例
        int scrollViewWidth = ScreenUtil.getScreenWidth(PlayVideoNewActivity.this) * 12 / 25;
        int scrollViewHeight = windowHeight;

        Window w = this.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = ScreenUtil.getScreenWidth(PlayVideoNewActivity.this) * 13 / 25;

        lp.y = 0;
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams heightLp = w.getAttributes();
        heightLp.height = WindowManager.LayoutParams.MATCH_PARENT;
        heightLp.verticalMargin = 0f;
        w.setAttributes(heightLp);
        w.setAttributes(lp);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scrollViewWidth, scrollViewHeight);
        rightDialogLayout = (RelativeLayout) findViewById(R.id.rl_right_dialog_layout);
        rightDialogLayout.setLayoutParams(layoutParams);

        closeImage = (ImageView) findViewById(R.id.img_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRightDialog();
            }
        });

    }


    /**
     * Turning castMode on stops switchPlayerLayout from entering fullscreen and makes
     * updateEpisodeUi send each loaded episode to the device. The player is forced into the small
     * layout, the cast overlay is shown, and local playback is paused.
     */
    private void startCastPlayback() {
        castMode = true;

        switchPlayerLayout(false);

        rl_ijkPlayerView_top_blue.setVisibility(View.VISIBLE);

        try {
            ijkPlayerView.pause();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 退出投屏，恢复本地播放
     */
    private void exitCast() {
        // castMode is cleared before the episode reloads, so updateEpisodeUi plays locally instead
        // of on the device. The device is stopped, every device is re-added, the selection is
        // cleared, and the saved index and position are restored before the reload. This uses
        // castManager and deviceAdapter, which exist only after the cast panel has been opened.
        rl_ijkPlayerView_top_blue.setVisibility(View.GONE);
        castMode = false;
        castManager.stop();
        refreshDeviceList(true);
        deviceAdapter.setSelectedDevice(null);
        deviceAdapter.notifyDataSetChanged();
        restoreHistoryProgress();
        loadCurrentEpisode();
    }

    //手势调节：右半屏调音量，左半屏调亮度

    private void handleSwipeGesture(float startX, float distanceY) {

        // Called from PlayingReceiver with the x where the touch started and the vertical distance
        // moved. Each call changes volume or brightness by one step.
        LogUtil.logMessage("PlayVideoNewActivity", "onTouch事件被触发了");

// 获取屏幕宽度
        int screenWidth = ScreenUtil.getScreenWidth(PlayVideoNewActivity.this);
        LogUtil.logMessage("PlayVideoNewActivity", "screenWidth:" + screenWidth);
        // The split uses integer half width. For example, on a 1080 px screen a startX above 540
        // adjusts volume.
        if (startX > screenWidth / 2) {
            // 在屏幕的右半部分滚动，调整音量
            LogUtil.logMessage("PlayVideoNewActivity", "音量+-");
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // 增加音量
            if (distanceY > 50 && Math.abs(distanceY) > 50) {
                // The raise branch needs distanceY above 50. It also raises the cast device's
                // volume when a manager exists.
                LogUtil.logMessage("PlayVideoNewActivity", "音量++");
                if (castManager != null) castManager.volumeUp();
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }

            // 减少音量
            if (distanceY < 50 && Math.abs(distanceY) > 50) {
                // Together with the second test, this branch fires only when distanceY is below
                // -50. Values from -50 to 50 change nothing.
                LogUtil.logMessage("PlayVideoNewActivity", "音量--");
                if (castManager != null) castManager.volumeDown();
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            // 在屏幕的左半部分滚动，调整视频亮度

            LogUtil.logMessage("PlayVideoNewActivity", "屏幕亮度+-");

            // 增加亮度
            if (distanceY > 0.5 && Math.abs(distanceY) > 0.5) {

                // Brightness moves by one per call within the window's 0 to 255 range; the checks
                // below stop at either end.
                int brightness = BrightnessUtils.getWindowBrightness(getWindow());

                LogUtil.logMessage("PlayVideoNewActivity", "屏幕亮度++,brightness:" + brightness);

                if (brightness < 255) {
                    BrightnessUtils.setWindowBrightness(getWindow(), brightness + 1);
                }
            }

            // 减少亮度
            if (distanceY < 0.5 && Math.abs(distanceY) > 0.5) {

                int brightness = BrightnessUtils.getWindowBrightness(getWindow());

                LogUtil.logMessage("PlayVideoNewActivity", "屏幕亮度--,brightness:" + brightness);

                if (brightness > 0) {
                    BrightnessUtils.setWindowBrightness(getWindow(), brightness - 1);
                }
            }
        }

    }

    //注册播放器广播

    private void registerPlayingReceiver() {
        // Priority 999 and RECEIVER_NOT_EXPORTED limit this receiver to broadcasts from this app
        // on that action.
        playingReceiver = new PlayingReceiver();
        IntentFilter filter = new IntentFilter("com.evrolia.gxdd.widget.view.play.video.new.playing");
        filter.setPriority(999);
        ContextCompat.registerReceiver(this, playingReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * One intent can carry several extras, but only the first matching branch in the else-if chain
     * runs. The order is episode select, next episode, progress, click play, share success,
     * fullscreen, gesture, volume, cast device name, stop time, then start time. The fullScreen
     * field is updated before the chain runs in every case.
     */
    class PlayingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            // 当前是否全屏播放标记
            String isFullScreen = intent.getStringExtra("isFullScreen");

            // 全屏属性
            if (isFullScreen != null && isFullScreen.equals("true")) {
                // "true" sets fullscreen and any other non-empty value clears it. A missing or
                // empty extra leaves the field as it was.
                fullScreen = true;
            } else if (isFullScreen != null && !isFullScreen.isEmpty()) {
                fullScreen = false;
            }

            // 播放器页选集跳转
            int currentPlayPosition = intent.getIntExtra("currentPosition", -1);
            // The defaults of -1 mean the extra is absent, so 0 is a valid episode index.
            int nextPlayPosition = intent.getIntExtra("nextPosition", -1);

            // 记录时长
            long currentProgress = intent.getLongExtra("progress", -1L);

            // 分享成功的回调
            int shareSuccess = intent.getIntExtra("share_success", -1);

            //手势上传的消息
            float startX = intent.getFloatExtra("startX", 0f);
            float distanceY = intent.getFloatExtra("distanceY", 0f);

            int velocity = intent.getIntExtra("velocity", 0);

            int timeStop = intent.getIntExtra("timeStop", 0);
            int timeStart = intent.getIntExtra("timeStart", 0);

            // 投屏点击
            String toScreenName = intent.getStringExtra("toScreenName");
            String isClickPlay = intent.getStringExtra("isClickPlay");

            // 选集播放
            if (currentPlayPosition >= 0) {
                // The watch record is sent before the index changes, so it belongs to the episode
                // being left.
                reportWatchRecord();
                currentIndex = currentPlayPosition;
                loadCurrentEpisode();
            }

            // 下一集播放
            else if (nextPlayPosition >= 0) {
                reportWatchRecord();
                currentIndex = nextPlayPosition;

                // For a blocked next episode, the player is shrunk. switchPlayerLayout sees
                // pendingNextPlay, shows the unlock dialog and moves the index back.
                if (!canPlayCurrent()) {
                    pendingNextPlay = true;
                    switchPlayerLayout(false);
                } else {
                    loadCurrentEpisode();
                }
            }

            // 记录播放进度
            else if (currentProgress > 0L) {
                // Stored as index plus separator plus progress. For example, index 2 at 30000
                // becomes "2pp30000".
                AppPreferences.setValueByKey("video" + cateId, currentIndex + separator + currentProgress);
            }

            // 点击播放
            else if (isClickPlay != null && isClickPlay.equals("1")) {
                LogUtils.print("sp_djbf");
            }

            // 分享成功
            else if (shareSuccess == 1) {
                onShareSuccess();
            }

            // 点击全屏
            else if (isFullScreen != null && !isFullScreen.isEmpty()) {
                // switchPlayerLayout enters fullscreen only if the episode is playable, already
                // playing and not being cast. Otherwise it keeps the small layout.
                switchPlayerLayout(fullScreen);
            }

            // 手势调节
            else if (startX > 0) {
                // A startX of 0, the default, means no gesture was sent.
                handleSwipeGesture(startX, distanceY);
            }

            //设置系统音量
            else if (velocity > 0) {
                // Integer division turns the extra into an absolute music volume. For example, 87
                // becomes 8.
                velocity = velocity / 10;
                ToastUtils.showLong(PlayVideoNewActivity.this, "v=" + velocity);

                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, velocity, AudioManager.FLAG_SHOW_UI);


            } else if (toScreenName != null && !toScreenName.isEmpty()) {
                // A device name closes the panel and shows the name in the title area.
                hideRightDialog();

                text_name.setText(toScreenName);
            }

            //记录停止播放时间
            else if (timeStop == 1) {
                savePlayProgress();
            }

            //记录开始播放时间
            else if (timeStart == 1) {
                recordPlayStartTime();
            }
        }

    }

    /**
     * Shows the shared loading dialog and requests the category detail. On success it fills
     * videoName, vipType and the collect icon, loads the round cover, stores the detail in
     * IntentStore, and then chains to loadEpisodes, whose callback closes the dialog. On error the
     * dialog is closed.
     */
    private void loadStoryDetail() {
        BaseActivity.progressDialog = new LoadingDialog(this);
        BaseActivity.progressDialog.show("加载中...");

        StoryApi api = new StoryApi(this);
        api.loadCate(cateId, "1", new DataCallback() {
            @Override
            public void onSuccess(Payload p) {
                storyDetail = (HashMap<String, Object>) p.getValue1();

                // A missing is_favorite counts as not collected. A missing vip_type becomes "",
                // which matches none of the paid or free branches later.
                String isFavorite = storyDetail.get("is_favorite") == null ? "0" : storyDetail.get("is_favorite").toString();
                videoName = storyDetail.get("name") == null ? "" : storyDetail.get("name").toString();
                vipType = storyDetail.get("vip_type") == null ? "" : storyDetail.get("vip_type").toString();

                try {
                    //判断是否是收藏

                    if (isFavorite.equals("1")) {
                        img_play_video_collect.setImageResource(R.mipmap.play_video_collected);
                    } else {
                        img_play_video_collect.setImageResource(R.mipmap.play_video_collect);
                    }

                    String url = "";

                    if (storyDetail.get("image") != null) {
                        url = storyDetail.get("image").toString();
                    }
                    Glide.with(PlayVideoNewActivity.this)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.mipmap.default_user_icon)
                            .bitmapTransform(new CircleCrop(PlayVideoNewActivity.this))
                            .into(img_play_video_intro);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This must be stored before loadEpisodes, because loadCurrentEpisode calls
                // canPlayCurrent, which reads this entry.
                IntentStore.put("PayStoryActivity-cate", storyDetail);
                loadEpisodes();
            }

            @Override
            public void onError(String m) {
                BaseActivity.progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the episode list, picks the starting index, builds the episode strip, restores saved
     * progress, plays, and measures the video size. A null or empty list only closes the dialog.
     */
    private void loadEpisodes() {
        StoryApi api = new StoryApi(this);
        api.loadStoryList(cateId, "1", null, new DataCallback() {
            @Override
            public void onSuccess(Payload p) {
                BaseActivity.progressDialog.dismiss();
                list = (ArrayList<HashMap<String, Object>>) p.getValue1();

                // If the preference "cate_id"+cateId equals "video" plus an episode id, that
                // episode becomes current. When several match, the last one wins.
                final String $spid = AppPreferences.getStringByKey("cate_id" + cateId);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        HashMap detailGuide = list.get(i);
                        String cur = "video" + (String) (detailGuide.get("id") == null ? "" : detailGuide.get("id").toString());
                        if (cur.equals($spid)) {
                            currentIndex = i;
                        }
                    }
                    setupEpisodeList(list);
                    // Runs after the id scan, so a readable "video"+cateId entry overrides the
                    // index found above.
                    restoreHistoryProgress();
                    loadCurrentEpisode();

                    //计算视频的宽高
                    loadVideoSize();
                }
            }

            @Override
            public void onError(String m) {
                BaseActivity.progressDialog.dismiss();
            }
        });
    }

    /**
     * Opens a new loading dialog and takes one of three paths. A playable episode is shown and
     * highlighted, and startLoadingTimeout later closes the dialog. With no sign, a login unlock
     * dialog opens. Otherwise checkPayAndPlay decides which unlock dialog to show.
     */
    private void loadCurrentEpisode() {
        BaseActivity.progressDialog = new LoadingDialog(this);
        BaseActivity.progressDialog.show("加载中...");

        if (canPlayCurrent()) {
            updateEpisodeUi();
            adapter.setSelectedIndex(currentIndex);
        } else if (BaseApp.getSign().equals("")) {
            new LoginUnlockDialog(this).showDialog();
            BaseActivity.progressDialog.dismiss();
        } else {
            BaseActivity.progressDialog.dismiss();

            checkPayAndPlay();
        }
    }

    /**
     * Reports the episode being left, then moves forward unless it is on the last one. For
     * example, with 5 episodes, index 4 stays 4. If the next episode is blocked, the index returns
     * so it keeps pointing at the one still playing.
     */
    private void playNextEpisode() {
        reportWatchRecord();
        if (list != null && currentIndex < list.size() - 1) {
            currentIndex++;
            loadCurrentEpisode();
            if (!canPlayCurrent()) {
                currentIndex--;
            }
        }
    }

    /**
     * 加载框最长显示时长
     */
    public void startLoadingTimeout() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        // The timer runs for 1500 ms. Ticks are ignored, and only onFinish closes the dialog.
        loadingTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    BaseActivity.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }


    /**
     * 更新选集并开始播放（从其它页跳转过来时定位到指定的那一集）
     */
    public void updateEpisodeUi() {
        // 判断是否跳转过来
        try {
            // Another screen can leave a target episode under "PlayVideoActivity-story". A
            // matching id selects it, and the entry is set to null so it is used only once. Any
            // exception here, such as a missing id, keeps the current index.
            HashMap<String, Object> map = null;
            if (IntentStore.has("PlayVideoActivity-story")) {
                map = IntentStore.getMap("PlayVideoActivity-story");
            }

            for (int i = 0; i < list.size(); i++) {
                if (map != null) {
                    if (map.get("id").toString().equals(list.get(i).get("id").toString())) {
                        currentIndex = i;
                        IntentStore.put("PlayVideoActivity-story", null);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recyclerView != null) {
            recyclerView.scrollToPosition(currentIndex);
        }

        // Resets the saved progress for the newly shown episode to "index pp 1". Later progress
        // broadcasts overwrite it.
        AppPreferences.setValueByKey("video" + cateId, currentIndex + separator + "1");

        // The first episode hides the Previous arrow, and the last one hides Next.
        if (currentIndex == 0) {
            img_play_video_last.setVisibility(View.GONE);
            img_play_video_next.setVisibility(View.VISIBLE);
        } else {
            if (currentIndex == list.size() - 1) {
                img_play_video_next.setVisibility(View.GONE);
                img_play_video_last.setVisibility(View.VISIBLE);
            } else {
                img_play_video_last.setVisibility(View.VISIBLE);
                img_play_video_next.setVisibility(View.VISIBLE);
            }
        }

        HashMap<String, Object> map = list.get(currentIndex);

        String title = map.get("title") == null ? "" : map.get("title").toString();

        text_title.setText(title);

        String mPath = map.get("filename") == null ? "" : map.get("filename").toString();

        videoPath = mPath;

        // Paths that do not start with "https" are URL-decoded and then decrypted with CodecUtils.
        // Paths starting with "https" are used as they are.
        if (mPath != null) {
            if (!mPath.startsWith("https")) {
                mPath = URLDecoder.decode(mPath);
                mPath = CodecUtils.getInstance().decrypt(mPath, "UTF-8");
                videoPath = mPath;
            }
        }

        try {
            // The player gets the whole list, the current map and the path, then plays. A click
            // stat follows. An exception anywhere in this block, such as a missing key, is logged,
            // and the cast step and the loading timeout are then skipped.
            ijkPlayerView.setVideoList(list);
            ijkPlayerView.setVideo(map);
            ijkPlayerView.setPath(mPath);
            ijkPlayerView.play();

            StatApi statApi = new StatApi(PlayVideoNewActivity.this);
            statApi.postProgram("click", map.get("cate_id").toString(), map.get("id").toString(), "", map.get(Constants.vipTypeKey).toString());

            // In cast mode the same episode goes to the device. toggleCastPause plays videoPath
            // unless the device is marked paused, in which case it resumes.
            if (castMode) {
                //播放投屏
                toggleCastPause();
            }

            startLoadingTimeout();

        } catch (Exception e) {
            //播放出错
            LogUtil.logError(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag is set before the content view. The posted payload asks other
        // EventBus subscribers to pause music.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
        setContentView(R.layout.play_video_new_layout);
        initData();
    }

    private void initData() {
        // getStringExtra returns null when "cate_id" is absent, and that null then replaces the
        // default.
        Intent intent = getIntent();

        if (intent != null) {
            cateId = intent.getStringExtra("cate_id");
        }

        StatApi statApi = new StatApi(PlayVideoNewActivity.this);

        statApi.postProgram("spxqy_bg", cateId, "", "", "");

        // The receiver is registered before loading starts, so broadcasts sent during the load are
        // handled.
        registerPlayingReceiver();
        loadStoryDetail();

        //开始计算听课时长
        if (!BaseApp.getSign().equals("")) {
            // Watch time is counted only when a sign exists, and the tick checks the sign again.
            startProgressTimer();
        }
    }

    /**
     * Set by cast events 21, 23, 27 and 20. It decides whether toggleCastPause resumes or starts
     * playing again.
     */
    private boolean castPaused = false;

    /**
     * Needs a manager and a non-empty device list, and gives a toast for each missing one. If the
     * device was paused it resumes; otherwise it starts videoPath on the device.
     */
    private void toggleCastPause() {
        if (castManager == null) {
            ToastUtils.showLong(PlayVideoNewActivity.this, "未初始化或未选择设备");
            return;
        }

        List<LelinkServiceInfo> devices = castManager.getDevices();

        if (devices == null || devices.isEmpty()) {
            ToastUtils.showLong(PlayVideoNewActivity.this, "请先连接设备");
            return;
        }

        if (castPaused) {
            castPaused = false;
            castManager.resume();
        } else {
            castManager.play(videoPath, 102, null);
        }
    }


    /**
     * Without a sign, opens login. Otherwise it calls addCollection and picks the icon by
     * comparing the returned message with the two success strings. Any other message shows the
     * uncollected icon. Errors are ignored.
     */
    private void toggleCollect() {
        if (BaseApp.getSign().equals("")) {
            startActivity(new Intent(PlayVideoNewActivity.this, WXLoginActivity.class));
        } else {
            if (storyDetail == null) {
                return;
            }

            CollectionService collectionService = new CollectionService(PlayVideoNewActivity.this);

            collectionService.addCollection(cateId, "", new DataCallback() {
                @Override
                public void onSuccess(Payload p) {
                    String message = (String) p.getValue1();
                    if (message.equals("收藏成功~") || message.equals("收藏成功")) {
                        img_play_video_collect.setImageResource(R.mipmap.play_video_collected);
                    } else {
                        img_play_video_collect.setImageResource(R.mipmap.play_video_collect);
                    }
                }

                @Override
                public void onError(String m) {

                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Progress is saved before super.onStop.
        savePlayProgress();
        super.onStop();
    }

    /**
     * Index into list shared by the buttons, the broadcasts, restoreHistoryProgress and
     * IntentStore lookups.
     */
    private int currentIndex = 0;

    /**
     * Builds a horizontal, fixed-size episode strip, highlights currentIndex, and then asks the
     * server whether sharing has unlocked the category.
     */
    private void setupEpisodeList(ArrayList<HashMap<String, Object>> list) {
        if (list != null && list.size() > 0) {
            adapter = new PlayVideoAdapter(list);
            recyclerView.setLayoutManager(new LinearLayoutManager(PlayVideoNewActivity.this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

            adapter.setSelectedIndex(currentIndex);
            checkShareUnlock();
        }
    }

    /**
     * Runs only with a sign, for vipType "0", when shareUnlock is not "0". A missing shareUnlock
     * becomes "", which counts as not "0". A server key of "1" means still locked; any other key
     * means unlocked. The result updates both the field and the adapter.
     */
    private void checkShareUnlock() {
        if (BaseApp.getSign().equals("")) {
            return;
        }

        // Relies on storyDetail having been set by loadStoryDetail before the episode list loaded.
        String shareUnlock = storyDetail.get("shareUnlock") == null ? "" : storyDetail.get("shareUnlock").toString();
        if (vipType.equals("0") && !shareUnlock.equals("0")) {
            StoryApi api = new StoryApi(PlayVideoNewActivity.this);

            api.checkShareUnlock(cateId, "0", new DataCallback() {
                @Override
                public void onSuccess(Payload p) {

                    if (p.getKey().equals("1")) {
                        shareUnlocked = false;

                        adapter.setShareUnlocked(false);
                    } else {
                        shareUnlocked = true;
                        adapter.setShareUnlocked(true);
                    }
                }

                @Override
                public void onError(String m) {
                }
            });
        }
    }


    private HashMap<String, Object> storyDetail = null;

    /**
     * Both the timer period and the number of seconds added on each counted tick.
     */
    private int reportIntervalSeconds = 5;
    private boolean progressTimerStarted = false;

    /**
     * Created while the activity is built, so it posts to that thread's looper.
     */
    Handler progressHandler = new Handler();

    /**
     * 启动计时器
     */
    private void startProgressTimer() {
        // The runnable is posted with no delay and then re-posts itself every
        // reportIntervalSeconds seconds. Time is added only while the player is playing and a sign
        // exists. onDestroy removes the callbacks.
        if (!progressTimerStarted) {
            Runnable timeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (ijkPlayerView != null && ijkPlayerView.isPlaying() && !BaseApp.getSign().equals("")) {
                        accumulateWatchTime();
                    }
                    progressHandler.postDelayed(this, reportIntervalSeconds * 1000);
                    progressTimerStarted = true;
                }
            };

            progressHandler.postDelayed(timeRunnable, 0);
        }

    }

    private void broadcastDailyTask(String key) {
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.daily.broadcast");
        intent.putExtra("id", key);
        sendBroadcast(intent);
    }

    /**
     * 累计播放时长，接近目标时长时发送每日任务广播
     */
    private void accumulateWatchTime() {

        // With a target of 600 seconds and an interval of 5, the broadcast fires once the stored
        // total reaches 595. It fires again on every later tick, since the total keeps growing.
        int playTimeSeconds = AppPreferences.getPlayTimeSeconds();

        if (playTimeSeconds >= (AppPreferences.getPlayMinutesToSeconds() - reportIntervalSeconds)) {
            broadcastDailyTask("");
        }

        AppPreferences.setPlayTimeSeconds(playTimeSeconds + reportIntervalSeconds);
    }

    private void recordPlayStartTime() {

        AppPreferences.setStartTimeLong(System.currentTimeMillis());
    }

    /**
     * Only vipType "0" categories record the share on the server. Success unlocks both the field
     * and the episode strip.
     */
    private void onShareSuccess() {
        if (vipType != null && vipType.equals("0")) {
            StoryApi api = new StoryApi(PlayVideoNewActivity.this);

            api.saveShareData(cateId, new DataCallback() {
                @Override
                public void onSuccess(Payload p) {
                    shareUnlocked = true;

                    adapter.setShareUnlocked(true);
                }

                @Override
                public void onError(String m) {
                }
            });
        }
    }

    /**
     * @param needPlayingBeforeSwitch 是否切换为全屏（需可播放、正在播放且未投屏），否则切换为小屏
     */
    private void switchPlayerLayout(boolean needPlayingBeforeSwitch) {

        // The method ends at once if the player view was never bound.
        if (ijkPlayerView == null) {
            return;
        }

        // 起始全屏的比例
        int windowValue = 0;

        // The scale is the larger of videoWidth/screenWidth and videoHeight/screenHeight, and
        // windowValue is ceil(videoWidth / scale). For example, 1280x720 on 2400x1080 gives 0.533
        // and 0.667, and 1280 / 0.667 gives 1920. It stays 0 until the size is known.
        if (videoWidth > 0) {
            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);

            float v1 = videoWidth / screenWidth;
            float v2 = videoHeight / screenHeight;

            float v = Math.max(v1, v2);

            windowValue = (int) Math.ceil(videoWidth / v);
        }

        // Fullscreen needs the flag, a playable episode, active playback and no cast. Every other
        // case gets the small centered layout from the x569 and x320 dimensions with top and
        // bottom margins. Both layouts reset the player afterwards.
        if (needPlayingBeforeSwitch && canPlayCurrent() && ijkPlayerView.isPlaying() && !castMode) {

            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);

            // 全屏
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            rl_ijkPlayerView.setLayoutParams(layoutParams);
            fullScreen = true;
            ijkPlayerView.setFullScreenState(true, windowValue);
            ijkPlayerView.resetPlayer("1");
        } else {

            // 小屏
            int width = getResources().getDimensionPixelSize(R.dimen.x569);
            int height = getResources().getDimensionPixelSize(R.dimen.x320);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            int marginTop = getResources().getDimensionPixelSize(R.dimen.x50);
            int marginBottom = getResources().getDimensionPixelSize(R.dimen.x20);

            layoutParams.topMargin = marginTop;
            layoutParams.bottomMargin = marginBottom;

            rl_ijkPlayerView.setLayoutParams(layoutParams);
            fullScreen = false;
            ijkPlayerView.setFullScreenState(false, windowValue);
            ijkPlayerView.resetPlayer("1");
        }


        // Deferred from the receiver's blocked next-episode case. The unlock dialog appears, the
        // flag is cleared, and currentIndex moves back one from the blocked episode.
        if (pendingNextPlay) {
            checkPayAndPlay();
            pendingNextPlay = false;
            currentIndex--;
        }
    }


    /**
     * Adds the time elapsed since the stored start time to the episode's saved total, saves the
     * sum, and resets the start time so the next call counts only new time. For example, 90000 ms
     * elapsed plus a stored 30000 gives 120000.
     */
    private void savePlayProgress() {
        if (list == null) return;
        HashMap<String, Object> map = list.get(this.currentIndex);
        // 本次播放时长
        long currentPlayTime = System.currentTimeMillis() - AppPreferences.getStartTimeLong();
        // 本次播放时长+之前的播放时长
        long currentProgress = currentPlayTime + AppPreferences.getVersionedValue(map.get("id").toString());
        // 将本地播放时长保存
        AppPreferences.setVersionedValue(map.get("id").toString(), currentProgress);
        AppPreferences.setStartTimeLong(System.currentTimeMillis());

    }

    /**
     * Set by startCastPlayback and cleared by exitCast. It blocks fullscreen and makes episode
     * loads go to the device.
     */
    private boolean castMode = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves fullscreen first and only finishes the page from the small layout. Every key
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fullScreen) switchPlayerLayout(false);
            else finish();
        }
        return false;
    }


    /**
     * Uses the same elapsed-plus-stored sum as savePlayProgress but neither saves it nor resets
     * the start time. The sum is sent in whole seconds, so 120000 ms becomes "120", along with the
     * episode's ids, try flag, VIP type and total duration.
     */
    private void reportWatchRecord() {
        if (list == null) return;
        HashMap<String, Object> map = list.get(this.currentIndex);
        String articleId = map.get("cate_id") == null ? "" : map.get("cate_id").toString();
        String storyId = map.get("id") == null ? "" : map.get("id").toString();
        String isTry = map.get("is_try") == null ? "" : map.get("is_try").toString();
        String vipType = map.get(Constants.vipTypeKey) == null ? "" : map.get(Constants.vipTypeKey).toString();

        // 本次播放时长
        long currentPlayTime = System.currentTimeMillis() - AppPreferences.getStartTimeLong();
        // 本次播放时长+之前的播放时长
        long currentProgress = currentPlayTime + AppPreferences.getVersionedValue(storyId);
        String duration = currentProgress / 1000 + "";
        // 总时长
        String totalDuration = map.get("duration") == null ? "" : map.get("duration").toString();
        StatApi statApi = new StatApi(PlayVideoNewActivity.this);
        statApi.updatePlayTime("", articleId, storyId, isTry, vipType, duration, totalDuration);

    }

    /**
     * Reads the category map cached by loadStoryDetail and returns false when it is absent.
     * Indexes below try_num are always playable; for example, try_num "2" opens 0 and 1. After
     * that, access depends on vip_type: "0" with shareUnlock "0" is free, "1" needs a share, and
     * "2" needs VIP or a share. "1" needs a purchase, while "2" and "3" accept VIP or a purchase.
     */
    private boolean canPlayCurrent() {
        HashMap<String, Object> cate = IntentStore.getMap("PayStoryActivity-cate");
        if (cate == null) {
            return false;
        }

        String tryNum = cate.get("try_num") == null ? "0" : cate.get("try_num").toString();
        String isBuy = cate.get("is_buy") == null ? "0" : cate.get("is_buy").toString();
        String vipType = cate.get("vip_type") == null ? "" : cate.get("vip_type").toString();
        String shareUnlock = cate.get("shareUnlock") == null ? "0" : cate.get("shareUnlock").toString();

        //试听集数
        int tempNum = 0;
        if (!tryNum.isEmpty()) {
            tempNum = Integer.parseInt(tryNum);
        }

        if (tempNum > currentIndex) {
            //是否在试听集数
            return true;
        } else if (vipType.equals("0") && shareUnlock.equals("0")) {
            //是否是免费课程
            return true;
        } else if (vipType.equals("0") && shareUnlock.equals("1") && shareUnlocked) {
            //是否是分享解锁课程
            return true;
        } else if (vipType.equals("0") && shareUnlock.equals("2") && (AppPreferences.isVip() || shareUnlocked)) {
            //要么是VIP，要么是分享了
            return true;
        } else if (vipType.equals("1") && isBuy.equals("1")) {
            //是否是单独购买过
            return true;
        } else if (vipType.equals("2") && (AppPreferences.isVip() || isBuy.equals("1"))) {
            //是VIP或者单独购买过
            return true;
        } else return vipType.equals("3") && (AppPreferences.isVip() || isBuy.equals("1"));
    }

    /**
     * "3pp45000" gives index 3 and progress 45000. A parse failure keeps the earlier values but
     * still passes historyProgress to the player. Without the separator, progress becomes 0 and
     * the index is left alone.
     */
    private void restoreHistoryProgress() {
        String result = AppPreferences.getStringByKey("video" + cateId);
        if (!result.isEmpty() && result.contains(separator)) {
            String[] progress = result.split(separator);
            try {
                currentIndex = Integer.parseInt(progress[0]);
                historyProgress = Long.parseLong(progress[1]);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
            ijkPlayerView.setHistoryProgress(historyProgress);
        } else {
            historyProgress = 0;
        }
    }

    /**
     * 根据课程的收费模式判断能否播放，不能播放时弹出对应的解锁弹窗
     */
    public void checkPayAndPlay() {
        // Repeats the access rules of canPlayCurrent except for try_num, and calls updateEpisodeUi
        // and returns as soon as one grants access. Otherwise it picks an unlock type: share
        // dialogs for vip_type "0", and for "1", "2" and "3" a group-buy type when the category is
        // a group buy and spell orders are shown. needCoinsText uses vip_price for VIP users. The
        // local cateId here is the map's id, not the field.
        HashMap<String, Object> cate = IntentStore.getMap("PayStoryActivity-cate");

        String cateId = cate.get("id") == null ? "" : cate.get("id").toString();
        String needCoins = cate.get("needcoins") == null ? "0" : cate.get("needcoins").toString();
        String needCoinsText = AppPreferences.isVip() ? (cate.get("vip_price") == null ? "0" : cate.get("vip_price").toString()) : needCoins;
        String groupPrice = cate.get("groupbuyprice") == null ? "0" : cate.get("groupbuyprice").toString();
        boolean isGroupBuy = (cate.get("isgroupbuycate") == null ? "0" : cate.get("isgroupbuycate").toString()).equals("1");
        boolean isBuy = (cate.get("is_buy") == null ? "0" : cate.get("is_buy").toString()).equals("1");
        String vipType = cate.get("vip_type") == null ? "" : cate.get("vip_type").toString();
        int unlockFlag = -1;

        if (vipType.equals("0")) {
            String shareUnlock = cate.get("shareUnlock") == null ? "0" : cate.get("shareUnlock").toString();
            if (shareUnlock.equals("0")) {
                //代表当前课程也可以正常播放
                updateEpisodeUi();
                return;

            } else if (shareUnlock.equals("1")) {
                //代表当前课程也可以正常播放
                if (shareUnlocked) {
                    updateEpisodeUi();
                    return;
                }
                //需分享解锁
                unlockFlag = Constants.defaultStatus;
            } else if (shareUnlock.equals("2")) {
                //代表当前课程也可以正常播放
                if (AppPreferences.isVip() || shareUnlocked) {
                    updateEpisodeUi();
                    return;
                }
                unlockFlag = Constants.defaultStatus;
            }
        } else if (!vipType.isEmpty()) {
            if (vipType.equals("1")) {
                if (isBuy) {
                    //代表当前课程也可以正常播放
                    updateEpisodeUi();
                    return;
                }
                unlockFlag = isGroupBuy && AppPreferences.isShowSpellOrder() ? Constants.typeFour : Constants.typeOne;
            } else if (vipType.equals("2")) {

                if (AppPreferences.isVip() || isBuy) {
                    //代表当前课程也可以正常播放
                    updateEpisodeUi();
                    return;
                }
                unlockFlag = isGroupBuy && AppPreferences.isShowSpellOrder() ? Constants.typeFive : Constants.typeThree;
            } else if (vipType.equals("3")) {
                if (AppPreferences.isVip() || isBuy) {
                    //代表当前课程也可以正常播放
                    updateEpisodeUi();
                    return;
                }
                unlockFlag = isGroupBuy && AppPreferences.isShowSpellOrder() ? Constants.typeFive : Constants.typeTwo;
            }
        }

        if (unlockFlag == Constants.defaultStatus) {
            new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.defaultStatus, "去分享", cateId).showDialog();
        } else if (unlockFlag == Constants.typeOne) {
            new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeOne, needCoinsText, cateId).showDialog();
        } else if (unlockFlag == Constants.typeTwo) {
            new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeTwo, "去购买", cateId).showDialog();
        } else if (unlockFlag == Constants.typeThree) {
            new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeThree, needCoinsText, cateId).showDialog();
        } else if (unlockFlag == Constants.typeFour) {
            new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeFour, needCoinsText, groupPrice, cateId).showDialog();
        } else if (unlockFlag == Constants.typeFive) {
            new VideoUnlockDialog(ActivityStack.getInstance().getTopActivity(), Constants.typeFive, groupPrice, cateId).showDialog();
        }

        // Reached for every blocked case, including an empty vip_type that shows no dialog.
        // onResume then reloads the detail, so a purchase or share made through the dialog takes
        // effect.
        isNeedIntent = true;
    }


    @Override
    protected void onDestroy() {
        // Timer callbacks are removed first so no tick runs after release. The remaining steps
        // share one try block, so a failure skips the steps after it.
        progressHandler.removeCallbacksAndMessages(null);
        try {
            if (ijkPlayerView != null) {
                ijkPlayerView.release();
            }
            if (castManager != null) {
                castManager.disconnect();
                castManager.release();
            }
            unregisterReceiver(playingReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Payload payload) {
        // Hides the player view while the share sheet is open. onResume posts CLICK_SHARE_CLOSE,
        // which shows it again.
        if (payload.getKey().equals("CLICK_SHARE_WECHAT")) {
            View view = findViewById(R.id.ijkPlayerView);
            view.setVisibility(View.GONE);
        }
        if (payload.getKey().equals("CLICK_SHARE_CLOSE")) {
            View view = findViewById(R.id.ijkPlayerView);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the share content and builds the link. A missing field throws, which is caught and
     * logged, and no sheet appears. BaseApp.FROM_PLAY_VIDEO_SHARE_DIALOG is set only after the
     * sheet is shown.
     */
    private void shareVideo(final String Story_id, final String categoryId, final String push_id) {
        ShareApi shareApi = new ShareApi(BaseApp.context);
        shareApi.getGroupBuyShareContent(Story_id, push_id, "", new DataCallback() {
            @Override
            public void onSuccess(Payload p) {
                HashMap<String, Object> contentData = (HashMap<String, Object>) p.getValue1();
                HashMap<String, Object> userData = BaseApp.getUserInfo();
                ShareHelper helper = new ShareHelper(ActivityStack.getInstance().getTopActivity());

                try {
                    String url = contentData.get("url").toString();
                    String qs;
                    // The joiner depends on whether the URL already has a query. For example,
                    // "a/b" becomes "a/b?from_sso_id=…" and "a/b?x=1" becomes
                    // "a/b?x=1&from_sso_id=…".
                    if (url.contains("?")) {
                        qs = "&";
                    } else {
                        qs = "?";
                    }
                    String uid = userData.get("sso_id").toString();
                    helper.shareWebPage(Story_id, Constants.shareTypes[0], contentData.get("gh_username").toString(), contentData.get("image").toString(), contentData.get("name").toString(), contentData.get("detail").toString(), url + qs + "from_sso_id=" + uid + "&picture_id=" + contentData.get("picture_id").toString() + "&channel_id=" + contentData.get("channel_id").toString() + "&type=" + contentData.get("type").toString() + "&invite_type=" + contentData.get("invite_type").toString() + "&nickname=" + AppPreferences.getNickname());
                    helper.show();
                    BaseApp.FROM_PLAY_VIDEO_SHARE_DIALOG = true;
                } catch (Exception exception) {
                    LogUtil.logError(exception.getMessage());
                }
            }

            @Override
            public void onError(String m) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checks the share unlock again, since a share made elsewhere may have changed it.
        if (adapter != null && storyDetail != null) {
            checkShareUnlock();
        }
        // Restarts playback paused by onPause, but only if the player can play and the episode is
        // allowed.
        if (ijkPlayerView != null && !ijkPlayerView.isPlaying() && ijkPlayerView.isPlayable() && canPlayCurrent()) {
            ijkPlayerView.play();
            ijkPlayerView.resetPlayer("1");
        }
        if (isNeedIntent) {
            isNeedIntent = false;
            loadStoryDetail();
        }
        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
        EventBus.getDefault().post(new Payload("CLICK_SHARE_CLOSE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (ijkPlayerView != null && ijkPlayerView.isPlaying()) {
                ijkPlayerView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the path the same way as updateEpisodeUi and reads the width and height on a new
     * thread, so the UI thread is not blocked. It reads list at currentIndex, so it must run after
     * the list has loaded. Any failure sets both to 0, and the retriever is always released.
     */
    private void loadVideoSize() {
        HashMap<String, Object> map = list.get(this.currentIndex);

        String mPath = map.get("filename") == null ? "" : map.get("filename").toString();

        videoPath = mPath;

        if (mPath != null) {
            if (!mPath.startsWith("https")) {
                mPath = URLDecoder.decode(mPath);
                mPath = CodecUtils.getInstance().decrypt(mPath, "UTF-8");
                videoPath = mPath;
            }
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    retriever.setDataSource(videoPath, new HashMap<String, String>());
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); //宽
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); // 高

                    videoWidth = Float.parseFloat(width);
                    videoHeight = Float.parseFloat(height);

                } catch (Exception e) {
                    videoWidth = 0;
                    videoHeight = 0;
                } finally {
                    LogUtil.logWhy("zzm", "视频的宽：  " + videoWidth);
                    LogUtil.logWhy("zzm", "视频的高：  " + videoHeight);
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        LogUtil.logError(e.getMessage());
                    }
                }
            }
        }.start();
    }

}
