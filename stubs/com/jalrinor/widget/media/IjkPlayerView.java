package com.jalrinor.widget.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for the IjkPlayerView video widget (not served): a FrameLayout with a TextureView
 * over an IjkMediaPlayer and a control bar (play/pause, position, seek bar, full screen). It tells
 * its screen what happens through the broadcast "com.evrolia.gxdd.widget.view.play.video.new.playing",
 * one event per broadcast: isClickPlay "1" (play tapped), isFullScreen "true"/"false" (full screen
 * tapped), timeStart 1 / timeStop 1 (playback started / stopped), progress (position in ms, on
 * pause and every 5 s), nextPosition (index of the next video when one ends), complete 1 (the last
 * video of the list ended), startX + distanceY (a vertical drag: where it began, how far up).
 */
public class IjkPlayerView extends FrameLayout {
    private static final String ACTION_PLAYING = "com.evrolia.gxdd.widget.view.play.video.new.playing";
    private static final int PROGRESS_INTERVAL = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextureView textureView;
    private LinearLayout controlBar;
    private ImageView playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private TextView fullScreenButton;

    private IjkMediaPlayer player;
    private Surface surface;
    private ArrayList<HashMap<String, Object>> videoList;
    private HashMap<String, Object> video;
    private String path;
    private String preparedPath;
    private boolean prepared = false;
    // 准备好后是否开始播放(准备期间被暂停则不播)
    private boolean wantPlay = false;
    private long historyProgress = 0;
    private boolean fullScreen = false;
    private int fullScreenWidth = 0;
    private long lastProgressBroadcast = 0;
    private float downX;
    private float downY;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (player != null) {
                    player.setSurface(null);
                }
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        controlBar.setBackgroundColor(0x66000000);
        controlBar.setPadding(padding, padding / 2, padding, padding / 2);

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    Intent intent = newEvent();
                    intent.putExtra("isClickPlay", "1");
                    send(intent);
                    play();
                }
            }
        });
        controlBar.addView(playButton);

        positionText = newTimeText(context, padding);
        controlBar.addView(positionText);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && prepared) {
                    player.seekTo(progress);
                    positionText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        controlBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        durationText = newTimeText(context, padding);
        controlBar.addView(durationText);

        fullScreenButton = new TextView(context);
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setText("全屏");
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 屏幕自己切换布局,再通过 setFullScreenState 告诉这里
                Intent intent = newEvent();
                intent.putExtra("isFullScreen", fullScreen ? "false" : "true");
                send(intent);
            }
        });
        controlBar.addView(fullScreenButton);

        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView newTimeText(Context context, int padding) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, 0, padding, 0);
        text.setText(formatTime(0));
        return text;
    }

    public void setVideoList(ArrayList<HashMap<String, Object>> videoList) {
        this.videoList = videoList;
    }

    public void setVideo(HashMap<String, Object> video) {
        this.video = video;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Starts the path last set: a new path is prepared first (then sought to the history progress
     * if one was set), the same path resumes.
     */
    public void play() {
        if (path == null || path.isEmpty()) {
            return;
        }
        wantPlay = true;
        if (player != null && path.equals(preparedPath)) {
            if (prepared && !player.isPlaying()) {
                player.start();
                onStarted();
            }
            return;
        }
        releasePlayer();
        player = new IjkMediaPlayer();
        preparedPath = path;
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                seekBar.setMax((int) mp.getDuration());
                durationText.setText(formatTime(mp.getDuration()));
                if (historyProgress > 0) {
                    mp.seekTo(historyProgress);
                    historyProgress = 0;
                }
                if (wantPlay) {
                    mp.start();
                    onStarted();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                onStopped();
                int index = videoList == null ? -1 : videoList.indexOf(video);
                Intent intent = newEvent();
                if (index >= 0 && index + 1 < videoList.size()) {
                    intent.putExtra("nextPosition", index + 1);
                    intent.putExtra("isFullScreen", String.valueOf(fullScreen));
                } else {
                    intent.putExtra("complete", 1);
                }
                send(intent);
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            releasePlayer();
        }
    }

    public void pause() {
        wantPlay = false;
        if (player != null && player.isPlaying()) {
            player.pause();
            sendProgress();
            onStopped();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * True while a video is loaded (or loading) that play() can start.
     */
    public boolean isPlayable() {
        return player != null && path != null && path.equals(preparedPath);
    }

    public void release() {
        wantPlay = false;
        releasePlayer();
    }

    /**
     * The screen has switched its layout; in full screen the picture is windowValue wide (the
     * video fitted to the screen), 0 keeps it as wide as the view.
     */
    public void setFullScreenState(boolean fullScreen, int windowValue) {
        this.fullScreen = fullScreen;
        this.fullScreenWidth = windowValue;
        fullScreenButton.setText(fullScreen ? "退出全屏" : "全屏");
    }

    /**
     * Lays the picture out again for the current state; "1" also shows the control bar.
     */
    public void resetPlayer(String type) {
        int width = fullScreen && fullScreenWidth > 0 ? fullScreenWidth : LayoutParams.MATCH_PARENT;
        textureView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if ("1".equals(type)) {
            controlBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Where to start the next prepared video (ms); a prepared one is moved there at once.
     */
    public void setHistoryProgress(long historyProgress) {
        if (prepared && player != null) {
            player.seekTo(historyProgress);
        } else {
            this.historyProgress = historyProgress;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - downX;
                float dy = downY - event.getRawY();
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dy) > slop && Math.abs(dy) > Math.abs(dx)) {
                    Intent intent = newEvent();
                    intent.putExtra("startX", downX);
                    intent.putExtra("distanceY", dy);
                    send(intent);
                } else if (Math.abs(dx) <= slop) {
                    // 轻点切换控制栏
                    controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private void onStarted() {
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        Intent intent = newEvent();
        intent.putExtra("timeStart", 1);
        send(intent);
        lastProgressBroadcast = System.currentTimeMillis();
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private void onStopped() {
        playButton.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(ticker);
        Intent intent = newEvent();
        intent.putExtra("timeStop", 1);
        send(intent);
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            long position = player.getCurrentPosition();
            seekBar.setProgress((int) position);
            positionText.setText(formatTime(position));
            if (System.currentTimeMillis() - lastProgressBroadcast >= PROGRESS_INTERVAL) {
                lastProgressBroadcast = System.currentTimeMillis();
                sendProgress();
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void sendProgress() {
        long position = player.getCurrentPosition();
        if (position > 0) {
            Intent intent = newEvent();
            intent.putExtra("progress", position);
            intent.putExtra("isFullScreen", String.valueOf(fullScreen));
            send(intent);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        preparedPath = null;
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    private Intent newEvent() {
        Intent intent = new Intent(ACTION_PLAYING);
        intent.setPackage(getContext().getPackageName());
        return intent;
    }

    private void send(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
