/*
 * Runs one voice-recording session: loads a server config, records MP3 audio against a countdown
 * to a maximum length, lets the user pause and replay the take, then uploads it. onCreate sets up
 * the recorder and asks for the config; its callback fills the accompaniment list and calls
 * initContent, which reads the limits and script text from AppPreferences and builds recordTimer.
 * Taps in onClick then go through requestPermissions and startRecording, finishRecordingEarly or
 * doCompleteRecord, resetRecording, or submitRecording. These methods share the second counters,
 * the recording flags and the local file path kept in AppPreferences, which pauseRecorder and the
 * result listener write and playback and upload read.
 */
package com.evrolia.gxdd.huhu.activity.record;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.DirUtil;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.base.util.ViewUtil;
import com.evrolia.gxdd.adapter.RecordMusicAdapter;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.dialog.settime.PayConfirmDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.HostApi;
import com.evrolia.gxdd.remote.api.UploadService;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.WebViewActivity;
import com.mylhyl.acp.AcpOptions;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.blurry.Blurry;
import pl.droidsonroids.gif.GifImageView;

/**
 * The view fields are bound by ButterKnife in onCreate and stay null until then, so no method that
 * touches a view may run before ButterKnife.bind.
 */
public class CommonRecordActivity extends BaseActivity {
    @BindView(R.id.text_record_status)
    TextView textRecordStatus;
    @BindView(R.id.text_record_time)
    TextView textRecordTime;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RecordMusicAdapter segmentAdapter;
    @BindView(R.id.text_add_content)
    TextView textAddContent;
    @BindView(R.id.text_record_content)
    TextView textRecordContent;
    @BindView(R.id.text_record)
    TextView textRecord;
    @BindView(R.id.img_record_btn)
    ImageView imgRecordBtn;
    @BindView(R.id.gif_record_btn)
    GifImageView gifRecordBtn;
    @BindView(R.id.img_record_text_arrow)
    ImageView imgRecordTextArrow;
    @BindView(R.id.text_record_again)
    TextView textRecordAgain;
    @BindView(R.id.img_record_again_btn)
    ImageView imgRecordAgainBtn;
    @BindView(R.id.text_record_finish)
    TextView textRecordFinish;
    @BindView(R.id.img_record_finish_btn)
    ImageView imgRecordFinishBtn;
    @BindView(R.id.rl_accompany)
    RelativeLayout rl_accompany;
    @BindView(R.id.iv_window)
    ImageView iv_window;
    @BindView(R.id.header_text_right)
    public TextView header_text_right;
    @BindView(R.id.sv_text)
    ScrollView sv_text;

    /**
     * second is the recorded length so far, currSecond the total elapsed seconds at the latest
     * tick (0 while not recording), playSecond the seconds left in the review timer, and
     * secondsAll the maximum length; all are whole seconds.
     */
    private long second = 0, currSecond = 0, playSecond = 0, secondsAll = 0;
    private CountDownTimer recordTimer; //录音计时器
    private CountDownTimer playbackTimer; //录音回放计时器
    final com.zlw.main.recorderlib.RecordManager recorder = com.zlw.main.recorderlib.RecordManager.getInstance();
    private MediaPlayer mMediaPlayer; //回放音频播放器
    private boolean mIsPausePlay = false; //暂停播放
    private boolean mIsRecording = false; //正在录音
    private boolean mIsPause = false; //录音暂停
    /**
     * Set only in startRecordTimer when secondsAll is positive; while false, the record, redo and
     * save buttons ignore taps.
     */
    private boolean doSubmit = false;  //已加载录音时长配置
    /**
     * Set by doCompleteRecord and finishRecordingEarly, cleared by resetRecording; it allows
     * review playback and makes resumeRecording rebuild the timer.
     */
    private boolean isPause = false; //录音结束(暂停)
    /**
     * Replaced in loadConfig by the type_id extra; submitRecording picks the upload path by
     * comparing it with "1".
     */
    private String typeId = "1";
    /**
     * Gathers only the permissions not yet granted. If none are missing, recording starts at once;
     * otherwise they are requested one by one, and recording starts only after the last is
     * granted.
     */
    private void requestPermissions(){
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> permissionList = new ArrayList<>();
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            String permission = permissions[i];
            int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            requestPermissionsOneByOne(permissionList);
        } else {
            startRecording();
        }
    }

    //录音结束
    private void doCompleteRecord() {
        // Reached from the timer's onFinish at the maximum length. Setting second to secondsAll
        // makes the next tap on the record button show the limit toast instead of recording.
        textRecordTime.setText(getDateFromSeconds(secondsAll));
        second = secondsAll;
        textRecord.setText("录制完成");
        isPause = true;
        currSecond = 0;
        recordTimer.cancel();
        //回看
        updateRecordButtons(false);
        pauseRecorder();
        releasePlayer();
        if (segmentAdapter != null) {
            // Stops the accompaniment outright, since no more can be recorded;
            // finishRecordingEarly only pauses it so it can continue.
            segmentAdapter.stopPlayback();
        }
    }
    //开始录音
    private void startRecording() {
        try {
            // The UI switches first and the timer starts before the recorder. resume is used after
            // a pause so the paused take continues rather than a new one starting.
            updateRecordButtons(true);
            resumeRecording();
            //录音
            if (mIsPause) {
                recorder.resume();  //继续录音
            } else {
                recorder.start();  //开始录音
            }
            mIsRecording = true;
            mIsPause = false;
            if (segmentAdapter != null) {
                // Passes false, the opposite of the true finishRecordingEarly passes to pause the
                // accompaniment, so it plays again alongside the recording.
                segmentAdapter.pauseOrResume(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //录音结束
    private void finishRecordingEarly() {
        // Reached from the animated button once the minimum length is passed. Unlike
        // doCompleteRecord it keeps second at the last tick value, so more can be recorded up to
        // the maximum.
        isPause = true;
        // currSecond reads 0 until the next tick after recording resumes, so the minimum-length
        // check in onClick starts over.
        currSecond = 0;
        recordTimer.cancel();
        //回看
        updateRecordButtons(false);
        pauseRecorder();
        releasePlayer();
        // Pauses rather than stops the accompaniment, so resuming the recording continues it from
        // the same point.
        if (segmentAdapter != null)
            //暂停播放
            segmentAdapter.pauseOrResume(true);
    }
    //暂停录音
    private void pauseRecorder() {
        try {
            recorder.pause();  //暂停录音
            mIsPause = true;
            mIsRecording = false;
            // 本次录音写在录音目录里最新的 record_<时间>.mp3（按名字排序即按时间），试听和保存读它；
            // 结果回调要到 stop 才给出文件
            String[] takes = new File(recorder.getRecordConfig().getRecordDir()).list();
            // list() returns bare names, which sort by the time in each name, so the last is the
            // newest take; the directory set in initRecorder ends with "/", so plain concatenation
            // gives a valid path. An empty or missing directory throws here, the catch logs it,
            // and the stored path stays as it was.
            Arrays.sort(takes);
            AppPreferences.setVoiceRecordLocalUrl(recorder.getRecordConfig().getRecordDir() + takes[takes.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps repeated back taps from stacking several exit dialogs while one is open.
     */
    private boolean isDialogShowing = false;

    private void confirmExit() {
        // Only an active recording asks for confirmation; paused or idle sessions close straight
        // away. Choice 1 closes the screen, any other choice keeps it.
        if (mIsRecording && !isDialogShowing) {
            isDialogShowing = true;
            new ClearListenDialog(CommonRecordActivity.this, "提示", "当前正在录音，是否放弃录音",
                    "取消", "确定", false,
                    new ClearListenDialog.ClearListenCallback() {
                        @Override
                        public void onSelect(int btnPosition) {
                            isDialogShowing = false;
                            if (btnPosition == 1) {
                                finish();
                            }
                        }
                    }).show();
        } else {
            finish();
        }
    }

    //继续录音
    private void resumeRecording() {
        // Stops review playback and its timer so replay and recording never run together;
        // playSecond returns to 0 so the next review counts from the full length.
        currSecond = 0;
        releasePlayer();
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playSecond = 0;
        }
        //激活录音计时器
        if (recordTimer != null) {
            //录音结束后重建计时器
            if (isPause)
                startRecordTimer();
            recordTimer.start();
        }
    }

    /**
     * Asks for the first permission in the list, removes it once granted and recurses on the rest.
     * A denial shows a notice and ends the chain, so recording does not start.
     */
    private void requestPermissionsOneByOne(final List<String> permissionList) {
        com.mylhyl.acp.Acp acp = com.mylhyl.acp.Acp.getInstance(this);
        AcpOptions.Builder builder = new AcpOptions.Builder();
        builder.setPermissions(permissionList.get(0));
        AcpOptions request = builder.build();
        acp.request(request, new com.mylhyl.acp.AcpListener() {
            @Override
            public void onGranted() {
                permissionList.remove(0);
                if (permissionList.size() > 0) {
                    requestPermissionsOneByOne(permissionList);
                } else {
                    startRecording();
                }
            }

            @Override
            public void onDenied(List<String> list) {
                // The callback is empty; the dialog only tells the user where to grant the
                // permissions.
                PayConfirmDialog appSettingsDialog = new PayConfirmDialog("请在手机的“设置>应用>权限管理”中，允许示例应用访问麦克风和存储", "", "知道啦", new PayConfirmDialog.PayCallback() {
                    @Override
                    public void onSelect(int which) {
                    }
                });
                appSettingsDialog.show();
            }
        });
    }

    /**
     * Splits the limit into minutes and seconds: 45 gives a seconds-only message, 60 gives "1
     * minute" only, and 90 gives 1 minute 30 seconds.
     */
    private void showMaxDurationToast() {
        int min = (int) (secondsAll / 60);
        int sec = (int) (secondsAll % 60);
        if (min == 0) {
            ToastUtils.showLong(this, "录音时长不能超过" + sec + "秒");
        } else {
            if (sec == 0) {
                ToastUtils.showLong(this, "录音时长不能超过" + min + "分钟");
            } else {
                ToastUtils.showLong(this, "录音时长不能超过" + min + "分钟" + sec + "秒");
            }
        }
    }

    /**
     * Stops the accompaniment, the review player and the recorder before initRecorder reconfigures
     * it, so the old take is closed first. second goes to 0 before the timer is rebuilt so it
     * covers the full secondsAll. Recording does not restart; the screen goes back to its ready
     * state.
     */
    private void resetRecording() {
        if (segmentAdapter != null) {
            segmentAdapter.stopPlayback(); //停止播放
        }
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playSecond = 0;
        }
        releasePlayer();
        stopRecorder();
        initRecorder();
        second = 0;
        startRecordTimer();
        isPause = false;
        imgRecordBtn.setVisibility(View.VISIBLE);
        gifRecordBtn.setVisibility(View.GONE);

        // Removes the blurred overlay so the accompaniment list can be tapped again;
        // blurBackground only captures while the overlay is hidden, so the next recording takes a
        // fresh snapshot.
        iv_window.setVisibility(View.GONE);
        iv_window.setImageDrawable(null);

        textRecordStatus.setText("准备录音");
        textRecordTime.setText("00:00");
        textRecordStatus.setCompoundDrawables(null, null, null, null);
        textRecord.setText("继续录制");
        textRecord.setVisibility(View.GONE);
        textRecordAgain.setVisibility(View.GONE);
        textRecordFinish.setVisibility(View.GONE);
        imgRecordAgainBtn.setVisibility(View.GONE);
        imgRecordFinishBtn.setVisibility(View.GONE);
    }

    /**
     * true shows the animated stop button and hides all review controls; false shows the static
     * record button, redo, save and the replay prompt.
     */
    private void updateRecordButtons(boolean recording) {
        if (recording) {
            imgRecordBtn.setVisibility(View.GONE);
            gifRecordBtn.setVisibility(View.VISIBLE);
            blurBackground();
            textRecordStatus.setText("录音中");
            textRecordStatus.setCompoundDrawables(null, null, null, null);
            textRecord.setVisibility(View.GONE);
            textRecordAgain.setVisibility(View.GONE);
            textRecordFinish.setVisibility(View.GONE);
            imgRecordAgainBtn.setVisibility(View.GONE);
            imgRecordFinishBtn.setVisibility(View.GONE);
        } else {
            imgRecordBtn.setVisibility(View.VISIBLE);
            gifRecordBtn.setVisibility(View.GONE);
            textRecord.setVisibility(View.VISIBLE);
            textRecordAgain.setVisibility(View.VISIBLE);
            textRecordFinish.setVisibility(View.VISIBLE);
            imgRecordAgainBtn.setVisibility(View.VISIBLE);
            imgRecordFinishBtn.setVisibility(View.VISIBLE);
            //更新播放按钮
            updatePlayStatus(true);
        }
    }

    /**
     * 提交录音
     */
    private void submitRecording() {
        // The recorded length is saved as text under this key before upload, e.g. 42 seconds is
        // stored as "42".
        AppPreferences.setValueByKey("audio_file_second",second+"");
        // The loading dialog lives in a static field on BaseActivity, and both upload callbacks
        // dismiss it through that field.
        BaseActivity.progressDialog = new LoadingDialog(this);
        BaseActivity.progressDialog.show("加载中");
        // Reads the path last written by pauseRecorder or by the recorder's result listener.
        File file = new File(AppPreferences.getVoiceRecordLocalUrl());
        final String name = file.getName();
        //确定接口且开始提交
        if (typeId.equals("1")){
            HostApi hostApi = new HostApi();
            hostApi.uploadFile(file, name, new DataCallback() {
                @Override
                public void onSuccess(Payload result) {
                    progressDialog.dismiss();
                    // The returned key is handed to uploadRecording, which asks the server where
                    // to go next.
                    uploadRecording(result.getKey());
                }

                @Override
                public void onError(String errorMsg) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            UploadService uploadService = new UploadService(this);
            uploadService.uploadFileAudio(file, name, new DataCallback() {
                @Override
                public void onSuccess(Payload result) {
                    progressDialog.dismiss();
                    // value1 is sent as the file URL in a broadcast, then the screen closes
                    // without asking the server for a next screen.
                    sendFileUrlBroadcast(result.getValue1().toString());
                    finish();
                }

                @Override
                public void onError(String errorMsg) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
    //广播跳转带上链接
    private void sendFileUrlBroadcast(String fileUrl) {
        // Sends a broadcast with a fixed action; any receiver registered for it gets the URL
        // string in the "jsonData" extra.
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.record.file_url.broadcast");
        intent.putExtra("jsonData", fileUrl);
        sendBroadcast(intent);
    }

    /**
     * configId stays "" when there is no intent; a missing extra makes getStringExtra return null
     * for either value.
     */
    private void loadConfig() {
        String configId = "";
        Intent intent = getIntent();
        if (intent != null) {
            typeId = intent.getStringExtra("type_id");
            configId = intent.getStringExtra("config_id");
        }
        new HostApi().loadAudioRecordConfig(configId, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                // The list is cast without checks. setupSegments runs before initContent, so the
                // timer, and with it doSubmit, exists only after the config has arrived.
                ArrayList<HashMap<String, Object>> resultList = (ArrayList<HashMap<String, Object>>) result.getValue1();
                setupSegments(resultList);
                initContent();
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }
    //提交录音启动
    private void uploadRecording(String audioUrl) {
        // Exchanges the uploaded key for a route map, closes every WebViewActivity in the stack,
        // opens the route through AppRouter and closes this screen.
        HostApi hostApi = new HostApi();
        hostApi.loadRecordEntrance(typeId, audioUrl, new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                HashMap data = (HashMap) result.getValue1();
                ActivityStack.getInstance().finishActivityOfClass(WebViewActivity.class);
                AppRouter.openWithThrottle(CommonRecordActivity.this, data);
                finish();
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }
    //伴奏列表
    private void setupSegments(ArrayList<HashMap<String, Object>> segments) {
        // A null or empty list leaves segmentAdapter null, which is why every other use of it
        // checks for null.
        if (segments != null && segments.size() > 0) {
            segmentAdapter = new RecordMusicAdapter(segments);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(segmentAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int childItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        // Swipe-back is enabled only when the list shows its first item, so a
                        // horizontal scroll through the list is not taken as a back gesture.
                        swipeBackHelper.setSwipeEnabled(childItemPosition == 0 ? true:false);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_record_layout);
        BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
        // 暂停音乐服务播放
        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
        ButterKnife.bind(this);
        // Clears the added-text key so onActivityResult only shows text entered during this visit.
        AppPreferences.setValueByKey("common_record_add_text", "");
        // initRecorder runs before loadConfig so the recorder and default path are ready before
        // any button can act.
        initRecorder();
        loadConfig();
    }
    //录音内容
    private void initContent() {
        // Both values come from AppPreferences as text. "120" gives a 120-second limit; text that
        // fails to parse leaves secondsAll at 0, so no timer is built.
        String mx_time = AppPreferences.getStringByKey("common_record_max_dur");
        String content = AppPreferences.getStringByKey("common_record_content");
        try {
            secondsAll = Integer.parseInt(mx_time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // With no script text, the script area is hidden and the header button offers to write
        // one; otherwise the text is shown in the scroll view.
        if (content.isEmpty()) {
            imgRecordTextArrow.setVisibility(View.GONE);
            sv_text.setVisibility(View.GONE);
            header_text_right.setVisibility(View.VISIBLE);
            header_text_right.setTextColor(getResources().getColor(R.color.text_color_blue));
            header_text_right.setText("编辑文稿");
        } else {
            imgRecordTextArrow.setVisibility(View.VISIBLE);
            sv_text.setVisibility(View.VISIBLE);
            setContentText(content);
        }
        // Only builds the timer; resumeRecording starts it when recording begins.
        startRecordTimer();
    }

    //录音回看
    private void playRecording(String recordFileUrl) {
        // A player that is still playing is released before a new one replaces it. Because
        // prepareAsync returns before the player is ready, playback and the status change are left
        // to onPrepared; on completion the status returns to the replay prompt.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            releasePlayer();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(recordFileUrl);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                    updatePlayStatus(false);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    updatePlayStatus(true);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //背景模糊
    private void blurBackground() {
        // Captures the accompaniment area as a bitmap, blurs it with radius 15 and a light white
        // tint, and lays it over the area so no other accompaniment can be picked while recording.
        // A visible overlay is not captured again.
        if (iv_window.getVisibility() != View.VISIBLE) {
            Bitmap bitmapAccompany = ViewUtil.captureView(rl_accompany);
            Blurry.Composer blurry = Blurry.with(this);
            blurry.radius(15);
            blurry.color(Color.argb(66, 255, 255, 255));
            blurry.async();
            blurry.from(bitmapAccompany).into(iv_window);
            iv_window.setVisibility(View.VISIBLE);
        }
    }
    //初始化播放状态
    private void updatePlayStatus(boolean isPlay) {
        // setCompoundDrawables draws nothing unless the drawables have bounds, which is why bounds
        // are set before use.
        Drawable drawl = getResources().getDrawable(R.mipmap.common_record_try_play);
        drawl.setBounds(0, 0, drawl.getMinimumWidth(), drawl.getMinimumHeight());
        Drawable drawl2 = getResources().getDrawable(R.mipmap.common_record_try_stop);
        drawl2.setBounds(0, 0, drawl.getMinimumWidth(), drawl.getMinimumHeight());
        if (isPlay) {
            textRecordStatus.setText("点击试听");
            textRecordStatus.setCompoundDrawables(drawl, null, null, null);
        } else {
            textRecordStatus.setText("暂停试听");
            textRecordStatus.setCompoundDrawables(drawl2, null, null, null);
        }
    }
    //点击事件
    @OnClick({R.id.header_back, R.id.text_add_content, R.id.img_record_btn, R.id.text_record_status,
            R.id.gif_record_btn, R.id.img_record_again_btn, R.id.img_record_finish_btn, R.id.header_text_right, R.id.iv_window})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                confirmExit();
                break;
            case R.id.header_text_right:
            case R.id.text_add_content: //添文
                openAddText();
                break;
            case R.id.img_record_btn: //点击开始录音
                if (doSubmit){
                    // second equals secondsAll only after doCompleteRecord, so a full-length take
                    // shows the limit toast; any shorter take starts or continues through the
                    // permission check.
                    if (second == secondsAll) {
                        showMaxDurationToast();
                    }else{
                        requestPermissions();
                    }
                }
                break;
            case R.id.gif_record_btn: //点击暂停录音
                // Defaults to 1 when the preference is missing or not a number. The check is
                // strict: with a minimum of 3, stopping at currSecond 3 leads to the exit prompt
                // and at 4 ends the take.
                int minDuration = 1;
                try {
                    minDuration = Integer.parseInt(AppPreferences.getStringByKey("common_record_min_dur"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (currSecond > minDuration) {
                    finishRecordingEarly();
                } else {
                    //点击退出需提醒弹窗
                    confirmExit();
                }
                break;
            case R.id.img_record_again_btn: //重新录制
                if (doSubmit)
                    resetRecording();
                break;
            case R.id.img_record_finish_btn: //录音结束
                if (doSubmit) {
                    new ClearListenDialog(CommonRecordActivity.this, "提示", "是否保存此次录音",
                            "取消", "保存", false,
                            new ClearListenDialog.ClearListenCallback() {
                                @Override
                                public void onSelect(int btnPosition) {
                                    // Choice 1 is the save button; any other choice leaves the
                                    // take unsaved.
                                    if (btnPosition == 1) {
                                        submitRecording();
                                    }
                                }
                            }).show();
                }
                break;
            case R.id.text_record_status: //回看试听
                // Replay only works after a take is paused or finished and while not recording. A
                // playing player is paused and its timer stopped; otherwise playback starts or
                // resumes along with the timer.
                if (!mIsRecording && isPause) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        pausePlayback();
                        //更新播放按钮
                        updatePlayStatus(true);
                        if (playbackTimer != null)
                            playbackTimer.cancel();
                    } else {
                        // playSecond still holds the seconds left from the last pause, so the
                        // timer continues from there.
                        resumePlayback();
                        startPlaybackTimer();
                    }
                }
                break;
            case R.id.iv_window:
                ToastUtils.showLong(CommonRecordActivity.this, "录音过程中不可更换伴奏");
                break;
        }
    }
    //处理资源
    @Override
    protected void onDestroy() {
        // Stops the accompaniment, the player and the recorder before the activity goes away, so
        // no audio keeps running.
        if (segmentAdapter != null) {
            segmentAdapter.stopPlayback();
        }
        releasePlayer();
        stopRecorder();
        super.onDestroy();
    }
    //开始录音计时器
    private void startRecordTimer() {
        // Cancels the previous timer so two timers never tick the same counters.
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (secondsAll > 0) {
            doSubmit = true;
            // Runs for the remaining seconds with a one-second tick: 60000 ms for a fresh
            // 60-second limit, or 35000 ms when 25 are already recorded.
            recordTimer = new CountDownTimer((secondsAll - second) * 1000, 1000) {
                @Override
                public void onFinish() {
                    doCompleteRecord();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished / 1000 is the whole seconds left, so this is the total
                    // elapsed: with secondsAll 60 and 30000 ms left, currSecond is 30.
                    currSecond = secondsAll - millisUntilFinished / 1000;
                    textRecordTime.setText(getDateFromSeconds(currSecond));
                    second = currSecond;
                }
            };
        }
    }
    //开始录音回放计时器
    private void startPlaybackTimer() {
        try {
            if (playbackTimer != null)
                playbackTimer.cancel();
            // 0 means a fresh replay, which counts down the full take length; a non-zero value is
            // the time left from a paused replay.
            if (playSecond == 0) playSecond = second;
            playbackTimer = new CountDownTimer(playSecond * 1000, 1000) {
                @Override
                public void onFinish() {
                    textRecordTime.setText(getDateFromSeconds(second));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // startTime is the seconds since the last tick; after the subtraction
                    // playSecond equals the seconds left, and the shown position is second minus
                    // that. With second 30 and 28 left: 00:02/00:30 and playSecond 28; on resuming
                    // with 20 left, the next tick shows 00:11/00:30.
                    long startTime = playSecond - millisUntilFinished / 1000;
                    showTimeSpan(getDateFromSeconds(second + startTime - playSecond) + "/" + getDateFromSeconds(second));
                    playSecond -= startTime;
                }
            };
            playbackTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //暂停录音回看
    private void pausePlayback() {
        // mIsPausePlay lets resumePlayback restart the same player instead of preparing the file
        // again.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.pause();
                mIsPausePlay = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //继续回看
    private void resumePlayback() {
        try {
            // After releasePlayer the field is null, so playback reloads the file from the stored
            // path.
            if (mIsPausePlay && mMediaPlayer != null) {
                mMediaPlayer.start();
                updatePlayStatus(false);
            } else {
                playRecording(AppPreferences.getVoiceRecordLocalUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //释放录音回看资源
    private void releasePlayer() {
        // Stops and releases the player and leaves the field null, which every null check
        // elsewhere reads as no playback.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
                mMediaPlayer = null;
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from openAddText, and only result code 200 counts. The text is read
        // from AppPreferences, not from the intent; empty text leaves the current script in place.
        if (requestCode == 100 && resultCode == 200) {
            String content = AppPreferences.getStringByKey("common_record_add_text");
            if (!content.isEmpty()) {
                imgRecordTextArrow.setVisibility(View.VISIBLE);
                setContentText(content);
                sv_text.setVisibility(View.VISIBLE);
            }
        }

    }
    //添文
    private void openAddText() {
        // Request code 100 is the one onActivityResult checks.
        Intent intent = new Intent(CommonRecordActivity.this, CommonRecordAddTextActivity.class);
        startActivityForResult(intent, 100);
    }
    //录音文本
    private void setContentText(String text) {
        textRecordContent.setText("\n" + text + "\n\n\n\n\n\n"); //上下留白
    }

    /**
     * Negative values return a single space. The seconds become a Date and are printed as minutes
     * and seconds, e.g. 75 gives "01:15".
     */
    public static String getDateFromSeconds(long total) {
        // 秒数 转 Date类型日期
        if (total < 0) return " ";
        Date date = new Date();
        date.setTime(total * 1000);
        SimpleDateFormat simpledate = new SimpleDateFormat("mm:ss");
        return simpledate.format(date);
    }
    //录音回看更新进度 00:00/00:00
    private void showTimeSpan(String timeSpan) {
        // Expects "mm:ss/mm:ss": everything from index 5, the slash and the total, is drawn grey
        // while the elapsed part keeps its color. Anything of five characters or fewer is ignored.
        if (timeSpan != null
                && timeSpan.length() > 5) {
            SpannableString spStr = new SpannableString(timeSpan);
            int color = getResources().getColor(R.color.text_color_c3c3c3);
            spStr.setSpan(new ForegroundColorSpan(color), 5, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRecordTime.setText(spStr);
        }
    }

    private void initRecorder() {

        // The directory is made from the path stored by an earlier session before the default
        // below replaces it.
        String voiceRecordUrl = AppPreferences.getVoiceRecordLocalUrl();
        DirUtil.createDirectory(voiceRecordUrl);
        // Sets MP3 output and a 16000 Hz sample rate, then the encoding value, reapplying the
        // config after each change.
        recorder.init(getApplication());
        recorder.changeFormat(com.zlw.main.recorderlib.recorder.RecordConfig.RecordFormat.MP3);
        com.zlw.main.recorderlib.recorder.RecordConfig config = recorder.getRecordConfig();
        config.setSampleRate(16000);
        recorder.changeRecordConfig(config);
        com.zlw.main.recorderlib.recorder.RecordConfig config2 = recorder.getRecordConfig();
        config2.setEncodingConfig(2);
        recorder.changeRecordConfig(config2);

        // Each take is written to its own record_<time>.mp3 in this folder; pauseRecorder and the
        // result listener keep its path (the name set here is only the default before a take).
        String path = String.format(Locale.getDefault(), "%s/Record/interactive/", Environment.getExternalStorageDirectory().getAbsolutePath());
        AppPreferences.setVoiceRecordLocalUrl(path + "record_20190510.mp3");
        recorder.changeRecordDir(path);
        // The state listener only logs; every case of the switch does nothing.
        recorder.setRecordStateListener(new com.zlw.main.recorderlib.recorder.listener.RecordStateListener() {
            @Override
            public void onStateChange(com.zlw.main.recorderlib.recorder.RecordHelper.RecordState state) {
                LogUtil.logWhy("onStateChange %s", state.name());
                switch (state) {
                    case PAUSE:
                    case IDLE:
                    case RECORDING:
                    case STOP:
                    case FINISH:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.logWhy("onError %s", error);
            }
        });
        recorder.setRecordResultListener(new com.zlw.main.recorderlib.recorder.listener.RecordResultListener() {
            @Override
            public void onResult(File file) {
                // Called once the recorder has finished the file, and stores its exact path in
                // place of the one pauseRecorder worked out.
                AppPreferences.setVoiceRecordLocalUrl(file.getAbsolutePath());
            }
        });
    }
    //停止录音
    private void stopRecorder() {
        try {
            // A paused recorder is resumed first so stop is always called while recording; both
            // flags are false afterwards either way.
            if (mIsPause) {
                recorder.resume();  //继续录音
                mIsPause = false;
                mIsRecording = true;
            }
            recorder.stop();  //停止录音
            mIsPause = false;
            mIsRecording = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
