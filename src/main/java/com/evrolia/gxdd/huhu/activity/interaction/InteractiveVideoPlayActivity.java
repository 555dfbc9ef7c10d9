/*
 * Plays a lesson's video parts in an IjkPlayerView and moves between them through a broadcast that
 * the player sends. The parts and the lesson detail are read from IntentStore once, in onCreate.
 * When the complete signal arrives, the step is reported once through InteractiveApi and the
 * returned egg total is written back to IntentStore. A dialog then either closes the screen or
 * opens the Q&A screen. Leaving the screen pauses playback, and destroying it unregisters the
 * receiver and releases the player.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.dialog.settime.CountdownConfirmDialog;
import com.evrolia.gxdd.remote.api.InteractiveApi;
import com.jalrinor.widget.media.IjkPlayerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * First step of a lesson: plays the lesson's video parts (IntentStore
 * "InteractiveVideo-story-component", filled by InteractiveApi.loadStory) one after another. When
 * the last part ends, step "1" is reported complete and the Q&A step is offered.
 */
public class InteractiveVideoPlayActivity extends InteractiveBaseActivity {

    @BindView(R.id.ijkPlayerView)
    public IjkPlayerView ijkPlayerView;

    @BindView(R.id.img_interactive_video_stop)
    public ImageView img_interactive_video_stop;

    /**
     * Supplies the story id for the completion report and receives the updated egg_number.
     */
    private HashMap<String, Object> storyDetail;
    /**
     * Holds only entries with a non-null filename, so playCurrent can call toString on it without
     * a check.
     */
    private ArrayList<HashMap<String, Object>> videoList = new ArrayList<>();
    /**
     * Index into videoList of the part now playing; the player's nextPosition overwrites it.
     */
    private int currentIndex = 0;
    // 完成上报只做一次
    private boolean completed = false;
    private PlayingReceiver playingReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive_video_play_layout);
        // 播放视频前暂停正在播放的音频
        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));

        // Registered before the first part starts, so the player's broadcasts for that part are
        // received.
        registerPlayingReceiver();
        // Must run before playCurrent, which returns at once while the list is empty.
        loadVideoList();
        playCurrent();
    }

    /**
     * The parts come from the detail's components; a detail without components plays its own
     * filename.
     */
    private void loadVideoList() {
        storyDetail = IntentStore.getMap("InteractiveVideo-story-detail");
        if (storyDetail == null) {
            storyDetail = IntentStore.getMap("InteractiveVideo-story");
        }
        List<HashMap<String, Object>> components = IntentStore.getList("InteractiveVideo-story-component");
        if (components != null) {
            for (HashMap<String, Object> component : components) {
                // A null filename counts as empty, so that component is skipped.
                String filename = component.get("filename") == null ? "" : component.get("filename").toString();
                if (!filename.isEmpty()) {
                    videoList.add(component);
                }
            }
        }
        // The fallback applies only when no component qualified, and here a non-null filename is
        // enough.
        if (videoList.isEmpty() && storyDetail != null && storyDetail.get("filename") != null) {
            videoList.add(storyDetail);
        }
    }

    private void playCurrent() {
        // Covers both an empty list and an index past the end, such as index 3 with three parts.
        if (currentIndex >= videoList.size()) {
            return;
        }
        HashMap<String, Object> video = videoList.get(currentIndex);
        String path = video.get("filename").toString();
        try {
            // The whole list goes to the player along with the current entry, and the player's
            // broadcast names the next position within that list.
            ijkPlayerView.setVideoList(videoList);
            ijkPlayerView.setVideo(video);
            ijkPlayerView.setPath(path);
            ijkPlayerView.play();
        } catch (Exception e) {
            // A setup failure is only logged; the screen stays open with nothing playing and no
            // completion report.
            LogUtil.logError(e.getMessage());
        }
    }

    private void registerPlayingReceiver() {
        playingReceiver = new PlayingReceiver();
        IntentFilter filter = new IntentFilter("com.evrolia.gxdd.widget.view.play.video.new.playing");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(this, playingReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The player announces the end of a part with "nextPosition", and the end of the last part with
     * "complete".
     */
    class PlayingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // With defaults of -1 and 0, an intent carrying neither extra does nothing.
            int nextPosition = intent.getIntExtra("nextPosition", -1);
            int complete = intent.getIntExtra("complete", 0);
            // nextPosition takes priority over complete. An out-of-range position, such as 5 with
            // three parts, falls through to the complete check.
            if (nextPosition >= 0 && nextPosition < videoList.size()) {
                currentIndex = nextPosition;
                playCurrent();
            } else if (complete == 1) {
                onVideoFinished();
            }
        }
    }

    private void onVideoFinished() {
        // The flag stops a repeated complete broadcast from reporting twice. Without a detail
        // there is no story id to send.
        if (completed || storyDetail == null) {
            return;
        }
        completed = true;
        String storyId = storyDetail.get("id") == null ? "" : storyDetail.get("id").toString();
        HashMap<String, Object> lastVideo = videoList.isEmpty() ? null : videoList.get(videoList.size() - 1);
        // The item id comes from the last entry in the list and is empty when that entry has no
        // id.
        String itemId = (lastVideo == null || lastVideo.get("id") == null) ? "" : lastVideo.get("id").toString();
        new InteractiveApi(this).completeStory(storyId, itemId, "", "1", new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                HashMap<String, Object> result = (HashMap<String, Object>) payload.getValue2();
                String getEggNumber = result.get("get_egg_number") == null ? "0" : result.get("get_egg_number").toString();
                String eggNumber = result.get("egg_number") == null ? "0" : result.get("egg_number").toString();
                // The new egg total goes back into the cached detail, which the next steps read.
                storyDetail.put("egg_number", eggNumber);
                // Storing the map under the detail key means later reads get it even when it was
                // first loaded from the story key.
                IntentStore.put("InteractiveVideo-story-detail", storyDetail);

                // The reward is shown as "x" plus get_egg_number, so a missing value shows as
                // "x0".
                new CountdownConfirmDialog("视频学习完成~", "x" + getEggNumber, "关闭", "进入问答环节", new CountdownConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSelect(int index) {
                        // Only index 1 opens the Q&A screen, and this screen finishes whatever the
                        // choice.
                        if (index == 1) {
                            startActivity(new Intent(InteractiveVideoPlayActivity.this, InteractiveVideoQAActivity.class));
                        }
                        finish();
                    }
                }).show();
            }

            @Override
            public void onError(String msg) {
                // Resetting the flag lets a later complete broadcast try the report again.
                completed = false;
            }
        });
    }

    @OnClick({R.id.img_interactive_video_stop})
    public void onClick(View view) {
        if (view.getId() == R.id.img_interactive_video_stop) {
            // 停止播放并返回课程页
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a view that is playing is paused, and nothing in this class resumes it when the
        // screen returns.
        if (ijkPlayerView != null && ijkPlayerView.isPlaying()) {
            ijkPlayerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the player is released, so a late broadcast cannot
        // start playCurrent on a released view.
        if (playingReceiver != null) {
            unregisterReceiver(playingReceiver);
        }
        if (ijkPlayerView != null) {
            ijkPlayerView.release();
        }
        super.onDestroy();
    }
}
