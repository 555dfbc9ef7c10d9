/*
 * Runs one chapter's spoken question-and-answer round. The chapter map comes from IntentStore, its
 * question list is parsed, and one question is shown at a time by index. When a question has no
 * answer yet, its audio plays automatically after two seconds. Recording goes through a permission
 * check, a 20-second countdown and an MP3 recorder whose file path is kept in AppPreferences;
 * finishing uploads that file, submits the answer and shows egg-count dialogs. One MediaPlayer
 * kept in BaseApp plays question audio, the fresh take and earlier answers, while the answering,
 * playing and answerPlaying flags keep buttons, playback and navigation in step.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.DirUtil;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.dialog.interactive.MessageDialog;
import com.evrolia.gxdd.dialog.interactive.RecordDialog;
import com.evrolia.gxdd.dialog.settime.CountdownConfirmDialog;
import com.evrolia.gxdd.dialog.settime.PayConfirmDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.InteractiveApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.remote.api.UploadService;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * All per-question state lives in plain fields that loadCurrentQuestion rewrites on each move, so
 * these fields describe only the question at index.
 */
public class InteractiveVideoQAActivity extends InteractiveBaseActivity {

    // 存放章节内容
    private HashMap<String, Object> storyDetail = new HashMap<>();

    // 某个章节下面的全部题目
    private ArrayList<HashMap<String, Object>> questions = new ArrayList<>();
    // 某一道题的详情
    private HashMap<String, Object> currentItem;

    /**
     * Filled from currentItem by loadCurrentQuestion. A missing key becomes an empty string, so
     * later checks use isEmpty rather than null.
     */
    private String questionId = "";     // 问题 Id
    private String image = "";          // 问题图片
    /**
     * A non-empty value marks the question as answered. It decides the answer panel, the restart
     * button and whether the next arrow shows on the last question. submitAnswer also sets it
     * after a successful submit.
     */
    private String myAnswer = "";       // 我的回答
    private String contentAudio = "";   // 问题音频
    private String myIcon = "";         // 我的头像
    /**
     * Holds the source of the last playAudio call. A second request for the same source while it
     * is playing stops playback instead of restarting it.
     */
    private String audioPath = "";      // 当前播放的音频

    /**
     * Tracks playback of the fresh take, which togglePlay flips. Completion or stopping resets it
     * together with the play button's icon and label.
     */
    private boolean playing = false;    // 播放录音
    /**
     * Set when an earlier answer starts playing and cleared by resetPlayState when playback
     * completes.
     */
    private boolean answerPlaying = false;   // 播放回答

    /**
     * Position in questions, changed only by switchQuestion in steps of plus or minus one. The
     * navigation handlers check bounds first, so it stays between 0 and size - 1.
     */
    private int index = 0;              // 题目索引

    /**
     * Updated on each countdown tick. The stop button compares it with 17000 to require roughly
     * three seconds of speech.
     */
    private long remainingTime = 20000;     // 录音剩余时长

    // 录音组件
    final RecordManager recorder = RecordManager.getInstance();
    /**
     * True from recorder start until the recorder is stopped. While it is set, playback taps are
     * ignored and moving to another question asks for confirmation first.
     */
    private boolean answering = false;       // 是否回答中（录音中）
    /**
     * When true, releaseRecorder resumes the recorder before stopping it. Every start and stop
     * path in this class resets it to false.
     */
    private boolean paused = false;
    /**
     * The two-second delay before question audio auto-plays. It is kept in a field so that
     * changing questions or destroying the screen can cancel it before it fires.
     */
    private CountDownTimer questionTimer;

    //************************************************ 界面组件 ********************************************

    @BindView(R.id.layout_interactive_video)
    public RelativeLayout layout_interactive_video;

    /**
     * 整个布局背景
     */
    @BindView(R.id.img_interactive_video_bg)
    public ImageView img_interactive_video_bg;

    /**
     * 题目，播放题目
     */
    @BindView(R.id.text_q_content)
    public TextView text_q_content;
    /**
     * Switches between the static question icon and an animated one while question audio plays.
     * resetPlayIcons puts the static icon back.
     */
    @BindView(R.id.img_play_qa)
    public GifImageView img_play_qa;

    /**
     * Panel for the user's earlier answer. It is visible only once the question has an answer or a
     * take has been finished.
     */
    @BindView(R.id.rl_interactive_video_answer)
    public RelativeLayout rl_interactive_video_answer;
    @BindView(R.id.img_head_icon)
    public ImageView img_head_icon;
    /**
     * Shows the chapter's egg count as "x" followed by the number, e.g. "x12".
     */
    @BindView(R.id.text_nd_number)
    public TextView text_nd_number;
    /**
     * Shows an animated image while an earlier answer plays. resetPlayIcons restores its static
     * icon.
     */
    @BindView(R.id.img_interactive_video_play_gif)
    public GifImageView img_interactive_video_play_gif;         // 回答播放按钮

    /**
     * 录音
     */
    @BindView(R.id.rl_interactive_video_recording)
    public RelativeLayout rl_interactive_video_recording;

    /**
     * Shows the whole seconds left in the recording countdown.
     */
    @BindView(R.id.text_second)
    public TextView text_second;

    /**
     * Hidden while the recording panel is shown and shown again when a question loads.
     */
    @BindView(R.id.img_btn_record)
    public GifImageView img_btn_record;

    /**
     * 录完音以后
     */
    @BindView(R.id.rl_interactive_video_recording_finished)
    public RelativeLayout rl_interactive_video_recording_finished;

    /**
     * Play/pause button for the fresh take. Its icon flips together with text_play and the playing
     * flag.
     */
    @BindView(R.id.img_btn_recording_play)
    public ImageView img_btn_recording_play;

    /**
     * Shown together with text_btn_recording_restart once the question has an answer or a take has
     * been finished.
     */
    @BindView(R.id.img_btn_recording_restart)
    public ImageView img_btn_recording_restart;

    @BindView(R.id.text_btn_recording_restart)
    public TextView text_btn_recording_restart;

    /**
     * Label that switches between "播放" and "暂停" in step with the playing flag.
     */
    @BindView(R.id.text_play)
    public TextView text_play;

    /**
     * 导航按钮
     */
    @BindView(R.id.img_interactive_video_last)
    public ImageView img_interactive_video_last;
    /**
     * Visibility comes only from updateNavButtons. The click handler still checks bounds and
     * answer state itself.
     */
    @BindView(R.id.img_interactive_video_next)
    public ImageView img_interactive_video_next;

    /**
     * A single timer instance is reused for every take; start() begins again from 20000 ms. Ticks
     * come once per second, and integer division drops fractions, so 13400 ms left is shown as
     * "13".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {
        @Override
        public void onTick(long l) {
            // Storing the tick value lets the stop button measure how long the user has spoken.
            remainingTime = l;
            text_second.setText(l / 1000 + "");
        }

        @Override
        public void onFinish() {
            // When the 20 seconds run out, the take ends through the same path as a manual stop,
            // so no take is longer than the countdown.
            stopRecording();
        }
    };

    /**
     * 申请权限
     */
    private void checkPermissions() {
        // Recording, reading and writing storage are all required before a take starts.
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Collects only the permissions not yet granted. This list is handed to
        // requestPermissionsOneByOne, which consumes it.
        List<String> permissionDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionDenied.add(permissions[i]);
            }
        }
        // With nothing missing, recording starts at once. Otherwise it starts only after the last
        // missing permission is granted.
        if (permissionDenied.size() > 0) {
            requestPermissionsOneByOne(permissionDenied);
        } else {
            startRecordingWithPermission();
        }
    }

    /**
     * Submits the answer asynchronously. On success it updates the egg count, stores the chapter
     * map back, marks the current question as answered and shows the result dialogs. On error it
     * restores the finished panel so the user can retry.
     */
    private void submitAnswer() {
        // A missing chapter id is sent as an empty string. The audio URL is read from preferences,
        // not from a field.
        new InteractiveApi(this).completeStory(storyDetail.get("id") == null ? "" : storyDetail.get("id").toString(), questionId, AppPreferences.getStringByKey("audio_file_url"), "2", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // Each missing key in the response falls back to "0". For example, a response
                // without get_egg_number leads showEggResult into the plain share dialog.
                HashMap<String, Object> temp = (HashMap<String, Object>) payload.getValue2();

                // 本次获得的蛋数
                String getEggNumber = (temp.get("get_egg_number") == null ? "0" : temp.get("get_egg_number").toString());
                // 该回答的是否是最后一道题：0 不是；1 是
                String checkpoint = (temp.get("checkpoint") == null ? "0" : temp.get("checkpoint").toString());

                // 提示页面
                showEggResult(getEggNumber, checkpoint);

                // 从新设置蛋数
                String eggNumber = (temp.get("egg_number") == null ? "0" : temp.get("egg_number").toString());
                // The new count is written into the chapter map and the map is put back under the
                // same IntentStore key. Later reloads read that key, so they show the updated
                // count.
                storyDetail.put("egg_number", eggNumber);

                IntentStore.put("InteractiveVideo-story-detail", storyDetail);

                // 回显蛋数
                text_nd_number.setText("x" + eggNumber);

                // 记录本题的回答
                myAnswer = AppPreferences.getStringByKey("audio_file_url");
                // Marks the answer on the in-memory question item. The null check covers a submit
                // that finishes before any question has loaded.
                if (currentItem != null) currentItem.put("my_answer", myAnswer);
                // Has to run after myAnswer is set. On the last question this is what makes the
                // next arrow appear, so the user can move on to the review.
                updateNavButtons();

                // 回显头像
                Glide.with(InteractiveVideoQAActivity.this)
                        .load(myIcon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.load_default_icon)
                        .bitmapTransform(new RoundedCornersTransform(InteractiveVideoQAActivity.this, 100))
                        .into(img_head_icon);
            }

            @Override
            public void onError(String message) {
                // Uses the same recovery as an upload failure, so both failures leave the screen
                // in the same state.
                showSubmitFailed();
            }
        });
    }

    /**
     * Shows the finished-take panel again so the user can replay the take, record again or
     * resubmit. The answer panel is hidden only when no earlier answer exists; otherwise the
     * previous answer stays visible.
     */
    private void showSubmitFailed() {
        ToastUtils.showLong(this, "提交失败，请重试");
        rl_interactive_video_recording_finished.setVisibility(View.VISIBLE);
        if (myAnswer.isEmpty()) {
            rl_interactive_video_answer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog through the static field in BaseActivity, then uploads the file whose
     * path is stored in preferences. The callbacks dismiss the dialog through that same field.
     */
    private void uploadRecording() {
        BaseActivity.progressDialog = new LoadingDialog(this);
        BaseActivity.progressDialog.show("加载中");

        // The path is either the default set in initRecorder or the one the recorder's result
        // listener stored for the last take.
        File file = new File(AppPreferences.getVoiceRecordLocalUrl());
        String fileName = file.getName();

        UploadService uploadService = new UploadService(this);
        uploadService.uploadAudio(file, fileName, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // The answer is submitted only after the upload succeeds, because the submit call
                // reads the uploaded file's URL. On an upload error nothing is submitted, the
                // dialog is closed and the user is told.
                submitAnswer();

                // submitAnswer only starts an asynchronous request, so the dialog is dismissed
                // before the submit result arrives.
                BaseActivity.progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                // Any exception while dismissing is printed so that showSubmitFailed still runs.
                try {
                    BaseActivity.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showSubmitFailed();
            }
        });
    }

    /**
     * The review screen replaces this one; finish removes it from the back stack, so back does not
     * return to the questions.
     */
    private void openReview() {
        startActivity(new Intent(this, InteractiveVideoReviewActivity.class));
        finish();
    }

    /**
     * 隐藏系统的操作条
     */
    private void hideSystemUi() {
        // Chooses how to hide the system bars by API level. From KitKat on, it uses the immersive
        // flags.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt > Build.VERSION_CODES.HONEYCOMB && sdkInt < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // With IMMERSIVE_STICKY, bars revealed by a swipe hide again by themselves. The layout
            // flag lets content use the space behind the navigation bar.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 更新左右按钮的可见性
     */
    private void updateNavButtons() {
        // 有前一题目就显示左箭头
        if (index > 0) {
            // The left arrow shows for any index above zero. For example, with three questions,
            // indexes 1 and 2 show it and index 0 hides it.
            img_interactive_video_last.setVisibility(View.VISIBLE);
        } else {
            img_interactive_video_last.setVisibility(View.GONE);
        }

        // 2种情况，会显示右边导航
        // 1.超过一题且不是最后一题
        // 2.是最后一题，且最后一题已经回答了
        if (questions.size() > 1 && index < questions.size() - 1) {
            // Example with three questions: indexes 0 and 1 show the right arrow. Index 2 shows it
            // only when myAnswer is non-empty. A chapter with a single question relies on the
            // answered case alone.
            img_interactive_video_next.setVisibility(View.VISIBLE);
        } else if (!myAnswer.isEmpty() && index == (questions.size() - 1)) {
            img_interactive_video_next.setVisibility(View.VISIBLE);
        } else {
            img_interactive_video_next.setVisibility(View.GONE);
        }
    }

    /**
     * The full-screen flags and system UI hiding are applied before setContentView. The question
     * and the recorder are set up after the layout exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        setContentView(R.layout.interactive_video_q_a_layout);

        // 超过宽屏，则修改
        if (ScreenUtil.getScreenWidth(this) > 1920) {
            // Screens wider than 1920 pixels get the longer background image.
            layout_interactive_video.setBackgroundResource(R.mipmap.interactive_video_layout_bg_long);
        }

        // loadCurrentQuestion calls releaseRecorder before initRecorder has run. releaseRecorder
        // catches the exceptions this can cause, so startup continues.
        loadCurrentQuestion();
        initRecorder();
    }

    /**
     * 播放音频
     */
    private void playAudio(String audioPath) {
        // 防止重复播放音效
        if (null != BaseApp.mMediaPlayer && BaseApp.mMediaPlayer.isPlaying()) {
            // If any audio is playing, it is stopped first so two sources never overlap. A tap on
            // the source that is already playing then acts as a stop: the icons reset and nothing
            // new starts.
            stopPlayer();
            // 如果按的是停止按钮，就不重新播放了
            if (audioPath.equals(this.audioPath)) {
                resetPlayIcons();
                return;
            }
        }
        // Remembered before the new player is built, so the next call can detect a repeated tap.
        this.audioPath = audioPath;
        if (null != BaseApp.mMediaPlayer) {
            // The previous player is released before a new one is created, so BaseApp holds one
            // player at a time.
            BaseApp.mMediaPlayer.release();
        }
        BaseApp.mMediaPlayer = new MediaPlayer();
        try {
            //指定需要播放的Uri
            BaseApp.mMediaPlayer.setDataSource(audioPath);
            //进行缓冲
            BaseApp.mMediaPlayer.prepareAsync();
            //给MediaPlayer设置一个装载完成的监听器
            BaseApp.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // The listeners are set after prepareAsync. Preparation reports back
                // asynchronously on the main thread, so the listener is in place before it fires.
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation is asynchronous. The check guards against the shared field
                    // having been cleared or replaced before preparation finished.
                    if (mp != BaseApp.mMediaPlayer) return;
                    //开始播放
                    mp.start();
                }
            });

            BaseApp.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On natural completion the play flags and both animated icons go back to
                    // their idle state.
                    resetPlayState();
                }
            });
        } catch (IOException e) {
            // If setting the source fails, the error is printed and nothing plays. The caller's
            // flags and icons stay as they were until the next reset.
            e.printStackTrace();
        }
    }

    /**
     * 重置播放状态
     */
    private void resetPlayState() {
        // 录音播放
        if (playing) {
            // Resetting the take's play flag also restores its play icon and "播放" label, so the
            // panel matches the stopped player.
            playing = false;
            img_btn_recording_play.setImageResource(R.mipmap.interactive_video_qa_recording_play);
            text_play.setText("播放");
        }

        // 回答播放
        if (answerPlaying) {
            answerPlaying = false;
        }
        // Runs whatever flags were set, so the question and answer icons always end up static.
        resetPlayIcons();
    }

    /**
     * Configures the recorder once: MP3 format and a 16000 Hz sample rate. Each change is applied
     * by reading the whole config, editing it and writing it back with changeRecordConfig.
     */
    private void initRecorder() {
        recorder.init(getApplication());
        recorder.changeFormat(RecordConfig.RecordFormat.MP3);      // 音频格式
        RecordConfig recordConfig = recorder.getRecordConfig(); // 获取所有配置
        recordConfig.setSampleRate(16000); // 设置采样率
        recorder.changeRecordConfig(recordConfig);                 // 重新设置所有配置
        recordConfig = recorder.getRecordConfig();
        recordConfig.setEncodingConfig(2);
        recorder.changeRecordConfig(recordConfig);                 // 重新设置所有配置
        // The recording directory is under external storage. The result listener saves each take's
        // full file path to preferences, because upload, playback and deletion all read it from there.
        String filePath = String.format(Locale.getDefault(), "%s/Record/interactive/", Environment.getExternalStorageDirectory().getAbsolutePath());
        // Stores a default file path before any recording, so delete, upload and playback have a
        // path even before the first take ends.
        AppPreferences.setVoiceRecordLocalUrl(filePath + "record_20190510.mp3");
        recorder.changeRecordDir(filePath);                         // 设置录音保存路径
        // Recorder state changes and errors are only logged. The screen's state is driven by the
        // countdown and the flags instead.
        recorder.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                LogUtil.logInfo("onStateChange %s", state.name());
                switch (state) {
                    case PAUSE:
                        break;
                    case IDLE:
                        break;
                    case RECORDING:
                        break;
                    case STOP:
                        break;
                    case FINISH:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.logInfo("onError %s", error);
            }
        });
        recorder.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File voiceFile) {
                // Replaces the stored path with the actual file of each finished take.
                // uploadRecording and togglePlay read it from there.
                AppPreferences.setVoiceRecordLocalUrl(voiceFile.getAbsolutePath());
            }

        });
    }

    /**
     * Switches the UI to the recording panel and hides the finished and restart controls. The
     * recorder itself starts only after the permission check, inside startRecordingWithPermission.
     */
    private void startRecording() {
        rl_interactive_video_recording.setVisibility(View.VISIBLE);
        img_btn_record.setVisibility(View.GONE);

        rl_interactive_video_recording_finished.setVisibility(View.GONE);

        img_btn_recording_restart.setVisibility(View.GONE);
        // 重录音时，重新播放音频
        text_btn_recording_restart.setVisibility(View.GONE);
        // 重置界面播放
        resetPlayIcons();

        checkPermissions();
    }

    /**
     * Ends a take, whether from the stop button or the countdown's onFinish. It shows the finished
     * panel with playback in its idle state and stops the recorder.
     */
    private void stopRecording() {
        // Cancelling first ensures that a manual stop is not followed by a second stop from
        // onFinish when the countdown later runs out.
        countDownTimer.cancel();

        rl_interactive_video_recording.setVisibility(View.GONE);

        rl_interactive_video_recording_finished.setVisibility(View.VISIBLE);
        playing = false;
        img_btn_recording_play.setImageResource(R.mipmap.interactive_video_qa_recording_play);
        text_play.setText("播放");

        // The recorder is stopped here, which finalises the file; its result listener stores the
        // take's path before the answer is uploaded.
        stopRecorderSafely();
    }

    /**
     * Stops any playing audio before the countdown begins, so question audio is not heard during
     * the take.
     */
    private void startCountdown() {
        // 防止重复播放音效
        stopPlayer();
        countDownTimer.start();
    }

    /**
     * 加载当前问题
     */
    private void loadCurrentQuestion() {
        // Rebuilds the whole screen for questions.get(index). It is called on create and on every
        // question change, and it stops any playback, timers and recording left from the previous
        // question.
        HashMap<String, Object> detail = IntentStore.getMap("InteractiveVideo-story-detail");
        // A missing story detail or question list leaves the screen as it is.
        if (null == detail || null == detail.get("knowledge_question")) return;
        storyDetail = detail;
        // 问题
        Object knowledge_question = storyDetail.get("knowledge_question");
        // The question list is stored in the chapter map as a JSON string, so it is parsed again
        // on every load.
        questions = JSON.parseObject(knowledge_question.toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
        });

        // Any exception, such as an index outside the list or a missing view, is printed. The
        // screen is then left partly updated rather than crashing.
        try {
            // 默认录放按钮可见
            img_btn_record.setVisibility(View.VISIBLE);
            // 默认录放中的view隐藏
            rl_interactive_video_recording.setVisibility(View.GONE);
            // 默认录放完成的view隐藏
            rl_interactive_video_recording_finished.setVisibility(View.GONE);

            // 默认重播按钮不可见
            img_btn_recording_restart.setVisibility(View.GONE);
            // The restart controls are hidden by default and shown below only when the question
            // already has an answer.
            text_btn_recording_restart.setVisibility(View.GONE);

            // 防止重复播放音效
            stopPlayer();

            // 停止录音
            countDownTimer.cancel();
            // Cancels a pending auto-play from the previous question so its audio cannot start on
            // this one.
            if (questionTimer != null) {
                questionTimer.cancel();
            }
            // Ends any take still recording when the user confirmed leaving mid-answer. It also
            // resets answering.
            releaseRecorder();

            // 重置播放状态
            resetPlayState();

            // 蛋数
            String eggNumber = storyDetail.get("egg_number") == null ? "0" : storyDetail.get("egg_number").toString();
            // 回显蛋数
            text_nd_number.setText(("x" + eggNumber));

            // 当前问题
            currentItem = questions.get(index);

            // 重新设置左右导航的显示或者隐藏
            updateNavButtons();

            // 问题
            String questionContent = currentItem.get("content") == null ? "" : currentItem.get("content").toString();
            // 回显问题
            text_q_content.setText(questionContent);

            // 问题 Id
            questionId = currentItem.get("id") == null ? "" : currentItem.get("id").toString();
            // The question image is loaded below as the background, with a center crop and
            // 15-radius rounded corners.
            image = currentItem.get("image") == null ? "" : currentItem.get("image").toString();
            // 我的回答
            myAnswer = currentItem.get("my_answer") == null ? "" : currentItem.get("my_answer").toString();
            // 问题音频
            contentAudio = currentItem.get("content_audio") == null ? "" : currentItem.get("content_audio").toString();
            // 我的头像
            myIcon = currentItem.get("my_icon") == null ? "" : currentItem.get("my_icon").toString();

            // 尚未回答（没有我的回答），自动播放问题音频；已经回答（有我的回答），显示"我的回答"头像
            if (myAnswer.isEmpty()) {
                // The question audio starts 2 seconds after load, e.g. after the layout has
                // settled. The timer is kept, so moving on or leaving within 2 seconds cancels it.
                questionTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // 显示停止按钮
                        img_play_qa.setImageResource(R.mipmap.interactive_video_selector_title_gif);

                        // 播放问题音频
                        playAudio(contentAudio);
                    }
                }.start();
                // For an unanswered question, the answer panel stays hidden until a take is
                // finished.
                rl_interactive_video_answer.setVisibility(View.GONE);
            } else {
                // For an answered question, the answer panel and restart controls show, and the
                // avatar is loaded with a circular crop.
                rl_interactive_video_answer.setVisibility(View.VISIBLE);

                img_btn_recording_restart.setVisibility(View.VISIBLE);
                text_btn_recording_restart.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(myIcon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.load_default_icon)
                        .bitmapTransform(new com.evrolia.gxdd.base.glide.CircleCrop(this))
                        .into(img_head_icon);
            }

            Glide.with(this)
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .transform(new CenterCrop(this), new RoundedCornersTransform(BaseApp.context, 15))
                    .into(img_interactive_video_bg);
        } catch (Exception e) {
            // Only printed, so a failed load leaves the previous question's text and images on
            // screen.
            e.printStackTrace();
        }
    }

    /**
     * 停止录音，并且避免报错
     *
     */
    private void stopRecorderSafely() {
        // Stops the recorder and clears the recording flags. Any exception from the recorder is
        // printed instead of propagating.
        try {
            // This ends the answering state and finalises the take.
            recorder.stop();
            paused = false;
            answering = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放/暂停
     */
    private void togglePlay() {
        // Flips the play state of the fresh take. Stopping only stops the shared player. Starting
        // plays the file path from preferences, so it plays the most recent take.
        if (playing) {
            playing = false;
            img_btn_recording_play.setImageResource(R.mipmap.interactive_video_qa_recording_play);
            text_play.setText("播放");

            stopPlayer();
        } else {
            playing = true;
            img_btn_recording_play.setImageResource(R.mipmap.interactive_video_qa_recording_stop);
            text_play.setText("暂停");

            // playAudio compares this path with the last source, so a second tap while the take is
            // playing also stops it.
            playAudio(AppPreferences.getVoiceRecordLocalUrl());
        }
    }

    /**
     * Adds condition, +1 or -1, to index and rebuilds the screen. Callers check the bounds before
     * calling.
     */
    private void switchQuestion(int condition) {
        index += condition;
        loadCurrentQuestion();
    }

    /**
     * 一个个的去申请录音、读写权限
     *
     * @param permissions
     */
    private void requestPermissionsOneByOne(final List<String> permissions) {
        // Asks for the first permission in the list. Each grant removes that entry and recurses
        // until the list is empty, then recording starts. For example, two missing permissions
        // give two prompts in turn before the take begins.
        Acp
                .getInstance(this)
                .request(new AcpOptions
                                .Builder()
                                .setPermissions(permissions.get(0))
                                .build()
                        , new AcpListener() {
                            @Override
                            public void onGranted() {
                                // Removing the entry mutates the caller's list, which is why
                                // checkPermissions builds a fresh list each time.
                                permissions.remove(0);
                                if (permissions.size() > 0) {
                                    requestPermissionsOneByOne(permissions);
                                } else {
                                    startRecordingWithPermission();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                // A denial ends the chain: no further permissions are requested
                                // and recording does not start. The dialog only tells the user
                                // where to grant access.
                                new PayConfirmDialog("请在手机的“设置>应用>权限管理”中，允许星光课堂访问麦克风和存储后再回答", "", "知道啦", new PayConfirmDialog.PayCallback() {
                                    @Override
                                    public void onSelect(int which) {
                                    }
                                }).show();
                            }
                        });
    }

    /**
     * Submits the finished take. The restart controls and answer panel show straight away, and
     * uploadRecording then sends the file and submits the answer.
     */
    private void onRecordingFinished() {
        rl_interactive_video_recording_finished.setVisibility(View.GONE);

        img_btn_recording_restart.setVisibility(View.VISIBLE);
        text_btn_recording_restart.setVisibility(View.VISIBLE);

        rl_interactive_video_answer.setVisibility(View.VISIBLE);

        // 上传
        uploadRecording();
    }

    /**
     * 安全的把录音机给释放了
     *
     */
    private void releaseRecorder() {
        // Ends any recording without throwing. It is used on question change and destroy, whether
        // or not a take is in progress.
        try {
            // A take is stopped, not paused, when the answer ends, so paused stays false here.
            // Exceptions, for example when nothing was recording, are swallowed.
            if (paused) {
                recorder.resume();
                paused = false;
                answering = true;
            }
            // Exceptions thrown here, for example when nothing was recording, are printed, and the
            // flags keep their previous values.
            recorder.stop();
            paused = false;
            answering = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.img_btn_record, R.id.img_btn_recording, R.id.img_btn_recording_again,
            R.id.img_btn_recording_finished, R.id.img_btn_recording_play, R.id.img_btn_recording_restart,
            R.id.img_interactive_video_last, R.id.img_interactive_video_next, R.id.img_play_qa,
            R.id.img_video_back, R.id.text_answer_record})
    public void onClick(View view) {
        // Routes every bound control. Playback taps are ignored while answering. Navigation while
        // answering asks for confirmation before switchQuestion, which releases the recorder.
        switch (view.getId()) {
            case R.id.img_btn_record:
                // 录音
                startRecording();
                break;
            case R.id.img_btn_recording:
                // 停止录音
                if (remainingTime < 17000) {
                    // Stopping is accepted only once remainingTime is below 17000, meaning more
                    // than about 3 of the 20 seconds have passed. For example, a tap with 18200 ms
                    // left shows the toast and recording continues.
                    stopRecording();
                } else {
                    ToastUtils.showLong(this, "太短了，需要回答3秒以上");
                }
                resetPlayIcons();
                break;
            case R.id.img_btn_recording_again:
                // 重录音
                startRecording();
                break;
            case R.id.img_btn_recording_finished:
                // 录音完成，提交回答
                onRecordingFinished();
                break;
            case R.id.img_btn_recording_play:
                // 播放/暂停
                togglePlay();
                // togglePlay only changes the take's own button. Resetting the icons clears any
                // question or answer animation left over.
                resetPlayIcons();
                break;
            case R.id.img_btn_recording_restart:
                // 重录
                startRecording();
                break;
            case R.id.img_interactive_video_last:
                // 向左 → 返回前一个问题
                if (index > 0 && !answering) {
                    // Not recording, so the move happens at once. At index 0 nothing happens.
                    switchQuestion(-1);
                } else if (index > 0 && answering) {
                    // 回答状态下，是否退出？
                    new PayConfirmDialog("正在回答，是否退出？", "退出", "继续学习", new PayConfirmDialog.PayCallback() {
                        @Override
                        public void onSelect(int which) {
                            if (which == 0) {
                                switchQuestion(-1);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.img_interactive_video_next:
                // 向右 → 下一题，最后一题 → 询问是否进入知识回顾
                if (index < (questions.size() - 1) && !answering) {
                    // Not recording, and a later question exists, so the move happens at once.
                    switchQuestion(1);
                } else if (index < (questions.size() - 1) && answering) {
                    // 回答状态下，是否退出？
                    new PayConfirmDialog("正在回答，是否退出？", "退出", "继续学习", new PayConfirmDialog.PayCallback() {
                        @Override
                        public void onSelect(int which) {
                            if (which == 0) {
                                switchQuestion(1);
                            }
                        }
                    }).show();
                } else if (!myAnswer.isEmpty() && index == (questions.size() - 1)) {
                    // Reached only on the last question once it has an answer. Choosing option 1
                    // replaces this screen with the review.
                    new PayConfirmDialog("最后一题了，是否进入知识回顾", "关闭", "进入知识回顾", new PayConfirmDialog.PayCallback() {
                        @Override
                        public void onSelect(int which) {
                            if (which == 1) {
                                openReview();
                            }
                        }
                    }).show();
                }
                break;
            case R.id.img_play_qa:
                // 播放问题音频
                if (!answering) {
                    // 重置所有播放图标
                    resetPlayIcons();
                    // 问题动态图标
                    img_play_qa.setImageResource(R.mipmap.interactive_video_selector_title_gif);

                    // 播放
                    playAudio(contentAudio);
                }
                // Question audio can be replayed at any time except during a take. A second tap on
                // it stops playback through playAudio's repeat check.
                break;
            case R.id.img_video_back:
                // Closing the screen runs onDestroy, which stops playback, timers and the
                // recorder.
                finish();
                break;
            case R.id.text_answer_record:
                // 播放回答
                if (!answering) {
                    // 重置所有播放图标
                    resetPlayIcons();
                    // 回答动态图标
                    img_interactive_video_play_gif.setImageResource(R.mipmap.interactive_video_question_answer);

                    // 播放状态
                    answerPlaying = true;

                    // 播放
                    playAudio(myAnswer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the result dialog by eggs earned. With "0" eggs, a plain share prompt appears.
     * Otherwise a RecordDialog opens first; its option 1 opens a MessageDialog offering the review
     * when checkpoint is "1" (the last question), or a countdown share dialog when it is not.
     * Every share path uses type "25".
     */
    private void showEggResult(String getEggNumber, String checkpoint) {
        if (getEggNumber.equals("0")) {
            new PayConfirmDialog("回答成功~快去分享给朋友吧~", "关闭", "分享", new PayConfirmDialog.PayCallback() {
                @Override
                public void onSelect(int which) {
                    if (which == 1) {
                        // 用来判断是哪种的分享
                        String type = "25";
                        // The share needs the current question's id. An empty id is sent when the
                        // item has no id.
                        if (currentItem != null) {
                            shareQuestion(type, currentItem.get("id") == null ? "" : currentItem.get("id").toString());
                        }
                    }
                }
            }).show();
        } else {
            new RecordDialog(new RecordDialog.Callback() {
                @Override
                public void onSelected(int which) {
                    if (which == 1) {
                        if (checkpoint.equals("1")) {
                            new MessageDialog("问答环节完成~", "x" + getEggNumber, "分享", "进入知识回顾", new MessageDialog.ButtonListener() {
                                @Override
                                public void onButtonClick(int which) {
                                    if (which == 1) {
                                        // 用来判断是哪种的分享
                                        String type = "25";
                                        shareQuestion(type, currentItem.get("id") == null ? "" : currentItem.get("id").toString());
                                    } else if (which == 2) {
                                        openReview();
                                    }
                                }
                            }).show();
                        } else {
                            new CountdownConfirmDialog("回答成功~快去分享给朋友吧~", "x" + getEggNumber, "关闭", "分享", new CountdownConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onSelect(int which) {
                                    if (which == 1) {
                                        // 用来判断是哪种的分享
                                        String type = "25";
                                        shareQuestion(type, currentItem.get("id") == null ? "" : currentItem.get("id").toString());
                                    }
                                }
                            }).show();
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * 在具备权限的情况下，开始录音
     */
    private void startRecordingWithPermission() {
        // The order is: countdown started, which also stops playback; previous take file deleted;
        // recorder started. Setting answering afterwards means that an exception from the recorder
        // leaves answering false, while the countdown keeps running.
        try {
            // 设置录音时长
            startCountdown();

            // 删除之前的语音记录
            DirUtil.delete(AppPreferences.getVoiceRecordLocalUrl());
            recorder.start();

            answering = true;
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置图标
     */
    private void resetPlayIcons() {
        // 问题
        img_play_qa.setImageResource(R.mipmap.interactive_video_selector_title_icon);
        // 回答
        img_interactive_video_play_gif.setImageResource(R.mipmap.interactive_video_qa_recording_finish_content_icon);
    }

    /**
     * 停止播放音频
     */
    private void stopPlayer() {
        // Only stops the player without releasing it. The next playAudio call releases it before
        // creating a new one.
        if (null != BaseApp.mMediaPlayer) {
            try {
                BaseApp.mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享问题
     */
    private void shareQuestion(String type, String id) {
        // Fetches share content for the type and question id, then adds tracking parameters to the
        // returned URL and opens the share sheet. Network errors are ignored.
        ShareApi shareApi = new ShareApi(this);
        shareApi.getGroupBuyShareContent(type, id, "", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                HashMap<String, Object> temp = (HashMap<String, Object>) payload.getValue1();
                ShareHelper shareHelper = new ShareHelper(InteractiveVideoQAActivity.this);
                try {
                    String url = temp.get("url").toString();
                    String symbol = "?";
                    // Picks the separator for the extra parameters. A URL like "a?b=1" gets
                    // "&picture_id=...", while one without "?" gets "?picture_id=...".
                    if (url.contains("?")) {
                        symbol = "&";
                    }
                    // With no sign, the URL is built without from_sso_id and nickname. Otherwise
                    // both are added from the current user info and preferences.
                    if (BaseApp.getSign().equals("")) {
                        shareHelper.share(type, temp.get("share_type").toString(), temp.get("gh_username").toString(), temp.get("image").toString(), temp.get("name").toString(),
                                temp.get("detail").toString(), url + symbol + "picture_id=" + temp.get("picture_id").toString() +
                                        "&channel_id=" + temp.get("channel_id").toString() + "&type=" + temp.get("type").toString() + "&invite_type=" + temp.get("invite_type").toString());
                    } else {
                        HashMap<String, Object> user = BaseApp.getUserInfo();
                        shareHelper.share(type, temp.get("share_type").toString(), temp.get("gh_username").toString(), temp.get("image").toString(), temp.get("name").toString(),
                                temp.get("detail").toString(), url + symbol + "from_sso_id=" + user.get("sso_id").toString() +
                                        "&picture_id=" + temp.get("picture_id").toString() + "&channel_id=" + temp.get("channel_id").toString() +
                                        "&type=" + temp.get("type").toString() + "&invite_type=" + temp.get("invite_type").toString() +
                                        "&nickname=" + AppPreferences.getNickname());
                    }
                    shareHelper.show();
                } catch (Exception e) {
                    // A missing key in the response throws on toString and is logged here, so no
                    // share sheet opens.
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops playback, both timers and the recorder before the activity goes away, so no
        // callback fires against the destroyed views.
        stopPlayer();
        countDownTimer.cancel();
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        releaseRecorder();
        super.onDestroy();
    }
}
