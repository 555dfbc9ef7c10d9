/*
 * Starts playback from data left in IntentStore: startPlayback loads the category, story and story
 * list, announces them on the default EventBus, then updates the context, which must implement
 * PlayMusicView.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.view.PlayMusicView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayMusicPresenter extends BasePresenter<PlayMusicView> {
    public HashMap<String, Object> cate = null;
    public HashMap<String, Object> story = null;
    public ArrayList<HashMap<String, Object>> storyList = null;
    public ArrayList<HashMap<String, Object>> cacheList = null;
    private PlayMusicView view;

    public PlayMusicPresenter(Context context) {
        this.view = (PlayMusicView) context;
    }

    public void startPlayback() {
        // Each key is read only when present, so a missing key leaves that field at its previous
        // value, which is null on first use.
        if (IntentStore.has("PlayMusicActivity-cate")) {
            this.cate = IntentStore.getMap("PlayMusicActivity-cate");
        }
        if (IntentStore.has("PlayMusicActivity-story")) {
            this.story = IntentStore.getMap("PlayMusicActivity-story");
        }
        if (IntentStore.has("PlayMusicActivity-storyList")) {
            this.storyList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("PlayMusicActivity-storyList");
        }
        // The play event carrying the story is posted before the init event carrying the view,
        // category and list.
        org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("SERVICE_PLAY_MUSIC", this.story));
        org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("SERVICE_INIT_MUSIC", this.view, this.cate, this.storyList));
        // The playing story comes from the static PlayMusicService.currentStory and is only pushed
        // when a list was loaded.
        if (this.storyList != null) {
            this.view.setPlayingStory(PlayMusicService.currentStory);
        }
        this.view.showPlayer();
        this.view.showStory(this.story);
    }
}
