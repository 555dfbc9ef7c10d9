/*
 * Mini player screen for the story held in PlayMusicService's static state. onCreate registers a
 * broadcast receiver, then fills the title, cover, category and play icon from the currentStory
 * map. The play button toggles playback by posting pause or start Payload events on the default
 * EventBus, choosing by whether the static mediaPlayer exists and is playing. Tapping the panel
 * hands the story map to PlayMusicActivity through IntentStore. A broadcast with
 * play_story_changed set to "1" reloads the title and cover, and the share icon fetches share
 * content from ShareApi and builds a link for ShareHelper.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import java.util.HashMap;

public class PlayMusicTextActivity extends BaseActivity {


    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.rl_play_music)
    public RelativeLayout rl_play_music;
    @BindView(R.id.img_common_title)
    public ImageView img_common_title;
    @BindView(R.id.text_common_title)
    public TextView text_common_title;
    @BindView(R.id.text_common_from_cate)
    public TextView text_common_from_cate;
    @BindView(R.id.img_common_play)
    public ImageView img_common_play;

    /**
     * Created in registerStoryReceiver and unregistered in onDestroy, which reads whatever
     * reference this holds, so the two must stay paired.
     */
    private StoryChangedReceiver storyReceiver;

    /**
     * 打开当前故事的播放页
     */
    private void resumePlayMusic() {
        // Does nothing when no story is loaded, so both the panel tap and the play button's
        // fallback do nothing silently in that case.
        if (PlayMusicService.currentStory != null) {
            openPlayMusicActivity(PlayMusicService.currentStory);
        }
    }

    /**
     * 注册故事切换广播
     */
    private void registerStoryReceiver() {
        // 注册播放刷新
        storyReceiver = new StoryChangedReceiver();
        // The action string must match the one the sender broadcasts, or refreshStoryInfo is never
        // triggered.
        IntentFilter filter = new IntentFilter("com.evrolia.gxdd.widget.view.play.story.changed");
        // Priority only orders delivery of ordered broadcasts; for normal broadcasts it has no
        // effect.
        filter.setPriority(999);
        // Registered on the application context rather than on this activity, so it is not tied to
        // the activity's lifecycle and stays registered until onDestroy removes it.
        BaseApp.context.registerReceiver(storyReceiver, filter);
    }

    /**
     * 显示当前故事信息并绑定播放按钮
     */
    private void bindPlayerControls() {

        // The whole panel opens the full player for the current story.
        rl_play_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumePlayMusic();
            }
        });
        // With no current story the views keep their layout defaults, but both click listeners
        // below are still attached.
        if (PlayMusicService.currentStory != null) {
            // A missing title or image becomes an empty string, but "cate_name" below is read
            // without that guard, so a story map needs that key.
            String storyTitle = PlayMusicService.currentStory.get("title") == null ? "" : PlayMusicService.currentStory.get("title").toString();
            if (header_title != null) {
                header_title.setText(storyTitle);
            }
            // Glide is bound to this activity, so the request follows the activity's lifecycle;
            // the placeholder shows until the image arrives, and corners are rounded with a radius
            // of 6.
            Glide.with(this).load(PlayMusicService.currentStory.get("image") == null ? "" : PlayMusicService.currentStory.get("image").toString())
                    .placeholder(R.drawable.load_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new RoundedCornersTransform(PlayMusicTextActivity.this, 6)).into(img_common_title);

            // For a title "Moon" this shows "正在播放：Moon"; a missing title shows just the prefix.
            text_common_title.setText("正在播放：" + storyTitle);
            text_common_from_cate.setText("来源于《" + PlayMusicService.currentStory.get("cate_name").toString() + "》");
            // The icon shows what a tap will do: the pause icon while audio is playing, otherwise
            // the play icon, including when no player exists yet.
            if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
            } else {
                img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
            }

        }
        // Three cases: if audio is playing, this posts SERVICE_MUSIC_PAUSE and shows the play
        // icon; if a player exists but is paused, it posts SERVICE_MUSIC_START; if there is no
        // player, it opens the full player page. The icon changes at once without waiting for the
        // service to act. In the last case it becomes the pause icon even when resumePlayMusic
        // found no story to open.
        img_common_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                    img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_play_icon));
                } else {
                    if (PlayMusicService.mediaPlayer != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    } else {
                        resumePlayMusic();
                        img_common_play.setImageDrawable(getResources().getDrawable(R.mipmap.common_music_pause_icon));
                    }
                }
            }
        });
    }

    /**
     * Registers the receiver before binding the controls; both run once from onCreate, after the
     * layout is set.
     */
    private void initPlayMusicView() {
        registerStoryReceiver();
        bindPlayerControls();
    }

    /**
     * 刷新故事名与封面图
     */
    private void refreshStoryInfo() {
        // Only the title and cover change here; the category line and play icon keep what
        // bindPlayerControls set.
        if (PlayMusicService.currentStory == null) {
            return;
        }
        String storyName = PlayMusicService.currentStory.get("title") == null ? "" : PlayMusicService.currentStory.get("title").toString();
        // Every view is null-checked because this runs from the broadcast receiver, which can fire
        // whenever it is registered.
        if (header_title != null) {
            header_title.setText(storyName);
        }
        if (text_common_title != null) {
            text_common_title.setText("正在播放：" + storyName);
        }
        String imageUrl = PlayMusicService.currentStory.get("image") == null ? "" : PlayMusicService.currentStory.get("image").toString();

        if (img_common_title != null) {
            try {
                // Uses the application context for Glide, so the request is not tied to this
                // activity; any exception from the load is only logged.
                Glide.with(BaseApp.context).load(imageUrl).placeholder(R.drawable.load_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new RoundedCornersTransform(PlayMusicTextActivity.this, 6)).into(img_common_title);
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
    }

    /**
     * 存入故事数据后打开播放页
     */
    private void openPlayMusicActivity(HashMap<String, Object> info) {
        // The story map goes through IntentStore under "PlayMusicActivity-story" instead of intent
        // extras, so PlayMusicActivity must read that same key.
        Intent intent = new Intent(PlayMusicTextActivity.this, PlayMusicActivity.class);
        IntentStore.put("PlayMusicActivity-story", info);
        startActivity(intent);
    }


    /**
     * 音乐 、故事 分享
     */
    private void shareStory(final String storyType, final String cateId, final String storyId) {
        ShareApi shareApi = new ShareApi(PlayMusicTextActivity.this);
        // Requests share content by story type and story id; cateId is not sent in the request but
        // is appended to the link below.
        shareApi.getGroupBuyShareContent(storyType, storyId, "", new DataCallback() {
            @Override
            public void onSuccess(Payload result) {

                // The result's first value is expected to be a map holding url, share_type,
                // gh_username, image, name, detail, picture_id, channel_id, type and invite_type.
                // Any missing key throws inside the try block, which logs the error and skips the
                // share sheet.
                HashMap shareMap = (HashMap) result.getValue1();
                ShareHelper share = new ShareHelper(PlayMusicTextActivity.this);
                // The story id is saved before the link is built, so it is stored even if building
                // the link fails.
                AppPreferences.setShareStoryId(storyId);
                try {
                    String url = shareMap.get("url").toString();
                    // Appends to an existing query string if there is one: a url with no '?' gets
                    // '?picture_id=…', while one already holding '?' gets '&picture_id=…'.
                    String connector = url.contains("?") ? "&" : "?";
                    // An empty sign means no logged-in user; the guest link omits from_sso_id and
                    // nickname.
                    if (BaseApp.getSign().equals("")) {//游客模式
                        share.setShareData(storyType, shareMap.get("share_type").toString(),
                                shareMap.get("gh_username").toString(),
                                shareMap.get("image").toString(),
                                shareMap.get("name").toString(),
                                shareMap.get("detail").toString(),
                                url + connector + "picture_id=" + shareMap
                                        .get("picture_id").toString()
                                        + "&channel_id=" + shareMap
                                        .get("channel_id").toString()
                                        + "&type=" + shareMap.get("type")
                                        .toString() + "&invite_type=" + shareMap
                                        .get("invite_type").toString()
                                        + "&cate_id=" + cateId + "&story_id=" + storyId);
                    } else {//登录模式
                        // The logged-in link starts with from_sso_id from the user info map and
                        // ends with the stored nickname, so the user info needs an sso_id entry.
                        HashMap info = BaseApp.getUserInfo();
                        share.setShareData(storyType, shareMap.get("share_type").toString(),
                                shareMap.get("gh_username").toString(),
                                shareMap.get("image").toString(),
                                shareMap.get("name").toString(),
                                shareMap.get("detail").toString(),
                                url + connector + "from_sso_id=" +
                                        info.get("sso_id").toString() + "&picture_id=" + shareMap
                                        .get("picture_id").toString()
                                        + "&channel_id=" + shareMap
                                        .get("channel_id").toString()
                                        + "&type=" + shareMap.get("type")
                                        .toString() + "&invite_type=" + shareMap
                                        .get("invite_type").toString()
                                        + "&cate_id=" + cateId + "&story_id=" + storyId
                                        + "&nickname=" + AppPreferences.getNickname());
                    }
                    share.show();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }


            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Both ids reach this method through the binding's debounced listeners.
     */
    @OnClick({R.id.header_back, R.id.img_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                // After finishing, this clears the shared BaseApp.CLICK_SB buffer to zero length.
                BaseApp.CLICK_SB.setLength(0);
                break;
            case R.id.img_share:
                // Sharing needs a stored share config and a current story; otherwise the tap is
                // ignored with no feedback.
                HashMap shareConfigMap = null;
                try {
                    shareConfigMap = AppPreferences.getShareConfig();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
                if (shareConfigMap == null) {
                    return;
                }
                if (PlayMusicService.currentStory == null) {
                    return;
                }
                // Users without a sign are sent to WXLoginActivity instead of sharing.
                if (BaseApp.getSign().equals("")) {
                    startActivity(new Intent(PlayMusicTextActivity.this, WXLoginActivity.class));
                } else {
                    try {
                        // story_type falls back to "3" when the config has no entry or an empty
                        // one; for example, a config with story_type "" shares as type "3".
                        String story_type = shareConfigMap.get("story_type") == null ? "3" : shareConfigMap.get("story_type").toString();
                        story_type = story_type.isEmpty() ? "3" : story_type;
                        // cate_id and id must be present in the current story; otherwise the
                        // exception is printed and nothing is shared.
                        shareStory(story_type, PlayMusicService.currentStory.get("cate_id").toString(), PlayMusicService.currentStory.get("id").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initPlayMusicView, because that method dereferences the
        // bound views right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music_text);
        initPlayMusicView();
    }

    class StoryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other value, or no extra at all, leaves the screen untouched.
            String isChange = intent.getStringExtra("play_story_changed");
            if (isChange != null && isChange.equals("1")) {
                refreshStoryInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Caught because unregisterReceiver throws if this receiver is not currently registered.
        try {
            // 广播注册在 BaseApp.context 上，需从同一 Context 注销
            BaseApp.context.unregisterReceiver(storyReceiver);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        super.onDestroy();
    }
}
