/*
 * Shows a category home screen. A CateApi request returns four lists: an age grid, a hot grid and
 * a wrapping row of clickable tags are built from them, while a bottom play bar mirrors the story
 * held in PlayMusicService's static fields. onCreate calls loadHomeData, which starts the request,
 * draws the play bar at once and registers a story-change receiver. The lists arrive later in the
 * callback, so each init method checks its list before using it. The receiver redraws the play bar
 * on each broadcast, and onDestroy unregisters it from the application context.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.ClassHotGridAdapter;
import com.evrolia.gxdd.adapter.GridAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.remote.api.CateApi;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.huhu.scrollview.ScrollViewListener;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.huhu.view.GridViewForScrollView;
import com.evrolia.gxdd.huhu.view.WordWrapView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassHomeActivity extends BaseActivity {

    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.text_common_title)
    public TextView text_common_title;
    @BindView(R.id.text_common_from_cate)
    public TextView text_common_from_cate;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;

    @BindView(R.id.rl_play_music)
    public RelativeLayout rl_play_music;
    @BindView(R.id.img_common_play)
    public ImageView img_common_play;
    @BindView(R.id.img_common_title)
    public ImageView img_common_title;
    @BindView(R.id.wordWrapView)
    public WordWrapView wordWrapView;
    @BindView(R.id.gv_age_gridView)
    public GridViewForScrollView gv_age_gridView;
    @BindView(R.id.gv_hot_gridView)
    public GridViewForScrollView gv_hot_gridView;
    @BindView(R.id.my_scrollView)
    public MyScrollView my_scrollView;

    public GridAdapter ageAdapter;
    public ClassHotGridAdapter hotAdapter;

    ArrayList<HashMap<String, Object>> mainList;
    /**
     * ageList, hotList and tagList stay null until the classification callback fills them; the
     * init methods treat null and empty the same way and draw nothing.
     */
    ArrayList<HashMap<String, Object>> ageList = null;
    ArrayList<HashMap<String, Object>> hotList = null;
    ArrayList<HashMap<String, Object>> tagList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_home_layout);
        // loadHomeData runs once per creation, so the receiver is registered once per instance,
        // matching the single unregister in onDestroy.
        loadHomeData();
    }

    @Override
    protected void onDestroy() {
        // The receiver lives on the application context, so it must be removed here or it keeps
        // this activity reachable; Android throws if it is not registered, and catching that lets
        // super.onDestroy always run.
        try {
            BaseApp.context.unregisterReceiver(storyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Appends one styled TextView per tag map to wordWrapView; callers guarantee tagList is
     * non-null. A tap opens the category through AppRouter with opentype "cate" plus that tag's
     * name and detail_id.
     */
    private void addTagViews() {
        for (int i = 0; i < tagList.size(); i++) {
            TextView tagTextView = new TextView(this);
            tagTextView.setTextSize(14.0f);
            tagTextView.setTextColor(this.getResources().getColor(R.color.text_color_blue));
            tagTextView.setBackgroundResource(R.drawable.word_wrap_text_bg);
            // If a map lacks name or detail_id, toString throws; the error is logged and the tag
            // view is still added, but with no text and no click handler.
            try {
                final String name = tagList.get(i).get("name").toString();
                final String detailId = tagList.get(i).get("detail_id").toString();
                tagTextView.setText(name);
                // name and detailId are final locals, so each listener captures the values from
                // its own iteration.
                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("opentype", "cate");
                        map.put("name", name);
                        map.put("detail_id", detailId);
                        AppRouter.openWithThrottle(BaseApp.context, map);
                    }
                });
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
            wordWrapView.addView(tagTextView);
        }
    }

    private void initAgeGrid() {
        // With null or empty data no adapter is set, so on first load the grid stays empty.
        if (ageList != null && ageList.size() > 0) {
            ageAdapter = new GridAdapter(ageList);
            gv_age_gridView.setAdapter(ageAdapter);

        }
    }

    private void initHotGrid() {
        if (hotList != null && hotList.size() > 0) {
            hotAdapter = new ClassHotGridAdapter(hotList);
            gv_hot_gridView.setAdapter(hotAdapter);
        }
    }

    private void initTagsIfAny() {
        if (tagList != null && tagList.size() > 0) {
            addTagViews();
        }
    }

    /**
     * Chooses which story to open, in this order. Offline with no current story, it shows a
     * no-network toast. Offline with a current story, it opens that story. Online, the current
     * story wins, then DownloadHelper's latest listened map, then a story fetched by a fixed id.
     * Every path that opens the player first puts the story into IntentStore under
     * "PlayMusicActivity-story".
     */
    private void openPlayMusic() {
        // -1 means no network connection
        if (NetworkUtils.getNetworkType(this) == -1) {
            if (PlayMusicService.currentStory == null) {
                Toast.makeText(this, BaseApp.NetWorkStateNo, Toast.LENGTH_LONG).show();
            } else {
                Intent musicIntent = new Intent(this, PlayMusicActivity.class);
                IntentStore.put("PlayMusicActivity-story", PlayMusicService.currentStory);
                startActivity(musicIntent);
            }
        } else {
            if (PlayMusicService.currentStory == null) {
                if (DownloadHelper.getLatestListenMap() != null) {
                    IntentStore.put("PlayMusicActivity-story",  DownloadHelper.getLatestListenMap());
                    Intent intentListenAgain = new Intent(this, PlayMusicActivity.class);
                    this.startActivity(intentListenAgain);
                } else {
                    // nothing played yet: load a default story
                    StoryApi storyApi = new StoryApi(this);
                    // The request is asynchronous; the player is started only from onSuccess.
                    storyApi.loadStory("10618", new DataCallback() {
                        @Override
                        public void onSuccess(Payload payload) {
                            // The story map is taken from the payload's first value.
                            HashMap<String, Object> storyHashMap = (HashMap<String, Object>) payload.getValue1();
                            Intent originIntent = new Intent(ClassHomeActivity.this, PlayMusicActivity.class);
                            IntentStore.put("PlayMusicActivity-story", storyHashMap);
                            ClassHomeActivity.this.startActivity(originIntent);
                        }

                        @Override
                        public void onError(String message) {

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

    // 底部播放条

    private void refreshPlayBar() {
        // Called on load and on every story-change broadcast; each call rebuilds the bar from
        // current state and replaces both click listeners.
        rl_play_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayMusic();
            }
        });
        // Three display states. With no current story but a saved latest listen, that story shows
        // with the "continue playing" prefix. With neither, a fixed cover and bare prefixes show.
        // With a current story, its cover and source show, and "now playing" appears only while
        // the media player is really playing.
        if (PlayMusicService.currentStory == null) {
            if (DownloadHelper.getLatestListenMap() != null) {
                HashMap<String, Object> latestListenMap = DownloadHelper.getLatestListenMap();
                // Image failures are caught on their own so the texts below are still set; those
                // get(...).toString() calls sit outside the try and need title and cate_name
                // present.
                try {
                    Glide.with(this).load(latestListenMap.get("image").toString())
                            .placeholder(R.drawable.load_default_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade().bitmapTransform(new RoundedCornersTransform(this, 6))
                            .into(img_common_title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                text_common_title.setText("继续播放：" + latestListenMap.get("title").toString());
                text_common_from_cate.setText("来源于《" + latestListenMap.get("cate_name").toString() + "》");
                img_common_play.setImageDrawable(this.getResources().getDrawable(R.mipmap.common_music_play_icon));
            } else {
                try {
                    Glide.with(this).load("https://images.kidsaudio.example/open/Public/Uploads/201910/efd0003cf7e9b47c801309b2eef678f1.jpg?x-oss-process=style/800-800")
                            .placeholder(R.drawable.load_default_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade().bitmapTransform(new RoundedCornersTransform(this, 6))
                            .into(img_common_title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                text_common_title.setText("继续播放：");
                text_common_from_cate.setText("来源于");
                img_common_play.setImageDrawable(this.getResources().getDrawable(R.mipmap.common_music_play_icon));
            }
        } else {
            try {
                Glide.with(this).load(PlayMusicService.currentStory.get("image").toString())
                        .placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade().bitmapTransform(new RoundedCornersTransform(this, 6))
                        .into(img_common_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            text_common_from_cate.setText("来源于《" + PlayMusicService.currentStory.get("cate_name").toString() + "》");
            // The icon shows the action a tap would take: pause while playing, play otherwise.
            if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                text_common_title.setText("正在播放：" + PlayMusicService.currentStory.get("title").toString());
                img_common_play.setImageDrawable(this.getResources().getDrawable(R.mipmap.common_music_pause_icon));
            } else {
                text_common_title.setText("继续播放：" + PlayMusicService.currentStory.get("title").toString());
                img_common_play.setImageDrawable(this.getResources().getDrawable(R.mipmap.common_music_play_icon));
            }
        }
        // When playing, a tap posts SERVICE_MUSIC_PAUSE, clears
        // BaseApp.SHOULD_RESTART_STORY_PLAYER and switches to the play icon. When a player exists
        // but is idle, it posts SERVICE_MUSIC_START. With no player it falls back to
        // openPlayMusic. In the pause branch, the "now playing" title set first is overwritten
        // with the "continue playing" prefix.
        img_common_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayMusicService.currentStory != null) {
                    text_common_title.setText("正在播放：" + PlayMusicService.currentStory.get("title").toString());
                }
                if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                    if (PlayMusicService.currentStory != null) {
                        text_common_title.setText("继续播放：" + PlayMusicService.currentStory.get("title").toString());
                    }
                    BaseApp.SHOULD_RESTART_STORY_PLAYER = false;
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                } else {
                    if (PlayMusicService.mediaPlayer != null) {
                        EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    } else {
                        openPlayMusic();
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    }

                }
            }
        });
    }

    /**
     * Only header_back is routed here by the view binding; it closes the screen.
     */
    @OnClick({R.id.header_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    private void initScrollListener() {
        my_scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // The small header title appears once the scroll offset passes 150 and clears
                // below it; at exactly 150 neither branch runs, so the title keeps its previous
                // text.
                if (y > 150) {
                    header_title.setText("分类");
                } else if (y < 150) {
                    header_title.setText("");
                }
            }
        });
    }

    private void loadHomeData() {
        // Header setup is guarded so that a failure is only logged and the data request still
        // starts.
        try {
            header_title_big.setText("分类");
            initScrollListener();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        final Context activityContext = this;
        CateApi cateApi = new CateApi(activityContext);

        // The four payload values map in order to mainList, ageList, hotList and tagList, and only
        // after that are the grids and tags built; on error the empty-state layout is shown
        // instead.
        cateApi.loadClassification(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                mainList = (ArrayList<HashMap<String, Object>>) payload.getValue1();
                ageList = (ArrayList<HashMap<String, Object>>) payload.getValue2();
                hotList = (ArrayList<HashMap<String, Object>>) payload.getValue3();
                tagList = (ArrayList<HashMap<String, Object>>) payload.getValue4();

                initAgeGrid();
                initHotGrid();
                initTagsIfAny();
            }

            @Override
            public void onError(String message) {
                layout_null.setVisibility(View.VISIBLE);
            }
        });

        // These run immediately, before the classification data arrives, so the play bar never
        // waits on that request.
        refreshPlayBar();
        registerStoryReceiver();
    }

    private void registerStoryReceiver() {
        storyReceiver = new PlayStoryChangedReceiver();
        IntentFilter intentFilter = new IntentFilter("com.evrolia.gxdd.widget.view.play.story.changed");
        // Priority only affects ordering when the broadcast is sent as an ordered broadcast.
        intentFilter.setPriority(999);
        BaseApp.context.registerReceiver(storyReceiver, intentFilter);
    }

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private PlayStoryChangedReceiver storyReceiver;

    class PlayStoryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an explicit "1" in play_story_changed triggers a redraw; a missing extra or any
            // other value is ignored.
            String isChanged = intent.getStringExtra("play_story_changed");
            if (isChanged != null) {
                if (isChanged.equals("1")) {
                    refreshPlayBar();
                }
            }
        }
    }
}
