/*
 * Runs a knowledge-review screen that steps through the review items of one interactive video
 * story, plays each item's narration audio, lets the user collect an egg reward, and then leads on
 * to the next lesson or to a purchase. Each onResume reloads the category, video list and story
 * detail from IntentStore, and showCurrentItem then renders the item at currentIndex and schedules
 * its delayed audio. Collecting calls completeStory; its success runs updateProgressState, which
 * decides whether the user may go on, and then loadCheckpoints, which shows the follow-up dialogs.
 * Audio always goes through the shared BaseApp.mMediaPlayer, and stopAudio releases it. Going to
 * the next lesson finds the story after the current one in videoList, loads its detail and hands
 * off to InteractiveVideoPlayActivity.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.result.TextHolder;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.ShareHelper;
import com.evrolia.gxdd.dialog.settime.ListSelectDialog;
import com.evrolia.gxdd.dialog.settime.PayConfirmDialog;
import com.evrolia.gxdd.dialog.interactive.RecordDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.InteractiveApi;
import com.evrolia.gxdd.remote.api.ShareApi;
import com.evrolia.gxdd.huhu.activity.PayStoryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class InteractiveVideoReviewActivity extends InteractiveBaseActivity {

    @BindView(R.id.text_review_content)
    public TextView text_review_content;
    @BindView(R.id.text_review_title)
    public TextView text_review_title;
    @BindView(R.id.text_btn_ok)
    public TextView text_btn_ok;
    @BindView(R.id.text_nd_number)
    public TextView text_nd_number;
    @BindView(R.id.img_interactive_video_last)
    public ImageView img_interactive_video_last;
    @BindView(R.id.img_interactive_video_next)
    public ImageView img_interactive_video_next;
    @BindView(R.id.img_interactive_video_share)
    public ImageView img_interactive_video_share;
    @BindView(R.id.layout_interactive_video)
    public RelativeLayout layout_interactive_video;
    @BindView(R.id.img_interactive_video_review_play)
    public GifImageView img_interactive_video_review_play;

    /**
     * Review entry now on screen, taken from knowledgeReviewList at currentIndex. It stays null
     * until showCurrentItem first runs.
     */
    private HashMap<String, Object> currentItem;
    private HashMap<String, Object> cateInfo = new HashMap<>();
    private ArrayList<HashMap<String, Object>> videoList = new ArrayList<>();
    private HashMap<String, Object> storyDetail = new HashMap<>();
    private ArrayList<HashMap<String, Object>> knowledgeReviewList = new ArrayList<>();
    /**
     * Progress strings of the form "a/b" are compared part by part after splitting. For example,
     * "3/3" splits into equal parts and counts as complete. The "0/0" default used when the key is
     * missing also counts as complete.
     */
    private String learnStep = "";
    private String[] learnStepParts = new String[]{};
    private String rate = "";
    private String[] rateParts = new String[]{};
    private String currentTitle = "";
    private String currentAudioUrl = "";
    private String currentItemId = "";
    /**
     * Stays "0" until a completeStory response supplies another value. After that it is never
     * overwritten.
     */
    private String checkpoint = "0";
    private int currentIndex = 0;
    /**
     * Used as isBuy for any course whose vip_type is not "1", so such courses behave as already
     * bought.
     */
    private String defaultIsBuy = "1";
    private String isBuy = "";
    private String needCoins = "";
    private boolean canGoNext = false;
    /**
     * Set when this story's id matches the last entry in videoList. Nothing sets it back to false.
     */
    private boolean isLastItem = false;
    private CountDownTimer reviewTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made fullscreen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.interactive_video_review_layout);

        // Screens wider than 1920 px get the long background variant.
        if (ScreenUtil.getScreenWidth(this) > 1920) {
            layout_interactive_video.setBackgroundResource(R.mipmap.interactive_video_layout_bg_long);
        }
    }

    @Override
    protected void onPause() {
        // The delayed play is started again by showCurrentItem in onResume.
        if (reviewTimer != null) {
            reviewTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopAudio();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // State is reloaded on every resume so that values written to IntentStore while away, such
        // as the egg count saved by collectEgg, are shown. currentIndex is kept across resumes.
        loadStateFromCache();
        showCurrentItem();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the purchase screen with result code 200: continue with the next lesson
        if (requestCode == 100 && resultCode == 200) {
            goToNextLesson();
        }
    }

    @OnClick({R.id.img_video_back, R.id.img_nd_bg, R.id.text_btn_ok, R.id.img_interactive_video_last,
            R.id.img_interactive_video_next, R.id.img_interactive_video_review_play, R.id.img_interactive_video_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_video_back:
                finish();
                break;
            case R.id.img_nd_bg:
                openStoryInfo();
                break;
            case R.id.text_btn_ok:
                collectEgg();
                break;
            case R.id.img_interactive_video_last:
                // The previous button only steps back while the current item is not the first.
                if (currentIndex > 0) {
                    currentIndex--;
                    showCurrentItem();
                }
                break;
            case R.id.img_interactive_video_next:
                // On the last item with canGoNext set, the finish dialog opens; otherwise the
                // index advances if items remain. For example, with 3 items, index 2 and canGoNext
                // false, neither branch runs and the click does nothing.
                if (canGoNext && currentIndex == knowledgeReviewList.size() - 1) {
                    showFinishDialog();
                } else if (currentIndex < knowledgeReviewList.size() - 1) {
                    currentIndex++;
                    showCurrentItem();
                }
                break;
            case R.id.img_interactive_video_review_play:
                playReviewAudio();
                break;
            case R.id.img_interactive_video_share:
                shareStory("26", currentItem.get("id") == null ? "" : currentItem.get("id").toString());
                break;
        }
    }

    private void loadStateFromCache() {
        // Any failure, such as a missing key or an empty list, is only printed. The fields
        // assigned before it keep their new values, and the rest keep their earlier ones.
        try {
            cateInfo = IntentStore.getMap("InteractiveVideo-cate");
            videoList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("InteractiveVideo-videoList");
            storyDetail = IntentStore.getMap("InteractiveVideo-story-detail");
            // knowledge_review holds a JSON string that is parsed into a list of maps. If the key
            // is missing, toString throws and the catch below handles it.
            knowledgeReviewList = JSON.parseObject(storyDetail.get("knowledge_review").toString(),
                    new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
            learnStep = storyDetail.get("learn_step") == null ? "0/0" : storyDetail.get("learn_step").toString();
            rate = cateInfo.get("rate") == null ? "0/0" : cateInfo.get("rate").toString();
            isBuy = cateInfo.get("is_buy") == null ? "0" : cateInfo.get("is_buy").toString();
            String vipType = cateInfo.get("vip_type") == null ? "0" : cateInfo.get("vip_type").toString();
            // Only courses with vip_type "1" need to be bought
            if (!vipType.equals("1")) {
                isBuy = defaultIsBuy;
            }
            needCoins = cateInfo.get("needcoins") == null ? "0" : cateInfo.get("needcoins").toString();
            // For example, "2/5" becomes ["2","5"]. A string without "/" yields a single part,
            // which makes later index 1 lookups throw.
            rateParts = rate.split("/");
            learnStepParts = learnStep.split("/");
            String storyId = storyDetail.get("id") == null ? "" : storyDetail.get("id").toString();
            // On an empty videoList this get throws, which leaves isLastItem unchanged.
            HashMap<String, Object> lastVideo = videoList.get(videoList.size() - 1);
            if (storyId.equals(lastVideo.get("id") == null ? "" : lastVideo.get("id").toString())) {
                isLastItem = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCurrentItem() {
        if (storyDetail != null) {
            try {
                // canGoNext is only ever set to true here, never cleared. A step string with one
                // part throws here and is caught.
                if (learnStepParts[0].equals(learnStepParts[1])) {
                    canGoNext = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateNavButtons();
            String eggNumber = storyDetail.get("egg_number") == null ? "0" : storyDetail.get("egg_number").toString();
            text_nd_number.setText("x" + eggNumber);
            // knowledgeReviewList must hold an entry at currentIndex, because this get sits
            // outside any try.
            currentItem = knowledgeReviewList.get(currentIndex);
            currentItemId = currentItem.get("id") == null ? "" : currentItem.get("id").toString();
            currentTitle = currentItem.get("title") == null ? "" : currentItem.get("title").toString();
            text_review_title.setText("知识回顾：" + currentTitle);
            text_review_content.setText(currentItem.get("content") == null ? "" : currentItem.get("content").toString());
            String reviewed = currentItem.get("reviewed") == null ? "false" : currentItem.get("reviewed").toString();
            currentAudioUrl = currentItem.get("content_audio") == null ? "" : currentItem.get("content_audio").toString();
            img_interactive_video_share.setVisibility(View.GONE);
            // Any pending delayed play from the previous item is cancelled before a new one may be
            // scheduled.
            if (reviewTimer != null) {
                reviewTimer.cancel();
            }
            if (!reviewed.equals("true")) {
                // Each call replaces the previous timer, so only the latest item's delayed play
                // remains.
                reviewTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        playReviewAudio();
                    }
                }.start();
                text_btn_ok.setBackground(getResources().getDrawable(R.drawable.common_yellow_selector));
            } else {
                text_btn_ok.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
            }
        }
    }

    private void updateNavButtons() {
        if (currentIndex > 0) {
            img_interactive_video_last.setVisibility(View.VISIBLE);
        } else {
            img_interactive_video_last.setVisibility(View.GONE);
        }
        // Next is shown while more items follow. On the last item it is shown only when progress
        // allows moving on and this story is not the final video. For example, a single-item list
        // at index 0 fails the first test and depends on canGoNext and isLastItem.
        if (knowledgeReviewList.size() > 1 && currentIndex < knowledgeReviewList.size() - 1) {
            img_interactive_video_next.setVisibility(View.VISIBLE);
        } else if (canGoNext && !isLastItem) {
            img_interactive_video_next.setVisibility(View.VISIBLE);
        } else {
            img_interactive_video_next.setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a toggle: if the shared player is playing, it stops it and returns. Otherwise it
     * replaces the player with a new one for currentAudioUrl.
     */
    private void playReviewAudio() {
        if (img_interactive_video_review_play != null) {
            // The animated icon is set first. stopAudio or completion later restores the static
            // icon.
            img_interactive_video_review_play.setImageResource(R.mipmap.interactive_video_selector_title_gif);
        }
        if (BaseApp.mMediaPlayer != null && BaseApp.mMediaPlayer.isPlaying()) {
            stopAudio();
            return;
        }
        if (BaseApp.mMediaPlayer != null) {
            // The old player is released before the shared field is replaced, so only one native
            // player is held.
            BaseApp.mMediaPlayer.release();
        }
        BaseApp.mMediaPlayer = new MediaPlayer();
        try {
            BaseApp.mMediaPlayer.setDataSource(currentAudioUrl);
            BaseApp.mMediaPlayer.prepareAsync();
            BaseApp.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mplayer) {
                    // Preparation is asynchronous, so a later call may have replaced the shared
                    // player in the meantime. Only the player that is still current starts.
                    if (mplayer == BaseApp.mMediaPlayer) {
                        mplayer.start();
                    }
                }
            });
            BaseApp.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (img_interactive_video_review_play != null) {
                        img_interactive_video_review_play.setImageResource(R.mipmap.interactive_video_title_icon);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after an egg is collected. Moving on is allowed when the checkpoint is "1" or the learn
     * steps are complete, and the course rate parts still differ. For example, checkpoint "1" with
     * rate "4/6" sets canGoNext and shows next; rate "6/6" clears it.
     */
    private void updateProgressState() {
        text_btn_ok.setBackground(getResources().getDrawable(R.drawable.login_gray_btn_bg));
        img_interactive_video_share.setVisibility(View.GONE);
        try {
            if ((checkpoint.equals("1") || learnStepParts[0].equals(learnStepParts[1]))) {
                if (rateParts[0].equals(rateParts[1])) {
                    canGoNext = false;
                } else {
                    img_interactive_video_next.setVisibility(View.VISIBLE);
                    canGoNext = true;
                }
            } else {
                canGoNext = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop stops one short of the end, so the last video has no successor. If no id matches,
     * nothing happens.
     */
    private void goToNextLesson() {
        try {
            String storyId = storyDetail.get("id") == null ? "" : storyDetail.get("id").toString();
            for (int i = 0; i < videoList.size() - 1; i++) {
                HashMap<String, Object> video = videoList.get(i);
                if (storyId.equals(video.get("id") == null ? "" : video.get("id").toString())) {
                    HashMap<String, Object> tempStory = videoList.get(i + 1);
                    // The chosen successor is stored under the story key before its detail is
                    // fetched.
                    IntentStore.put("InteractiveVideo-story", tempStory);
                    openVideoPlay(tempStory.get("id") == null ? "" : tempStory.get("id").toString());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the shared player and leaves the field null. If stop() throws, the
     * player is still released.
     */
    private void stopAudio() {
        if (BaseApp.mMediaPlayer != null) {
            try {
                BaseApp.mMediaPlayer.stop();
                if (img_interactive_video_review_play != null) {
                    img_interactive_video_review_play.setImageResource(R.mipmap.interactive_video_title_icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }
    }

    private void collectEgg() {
        if (storyDetail != null) {
            // Any earlier loading dialog is closed before a new one is created. This one stays
            // open until loadCheckpoints finishes, or until an error occurs here.
            dismissLoadingDialog();
            progressDialog = new LoadingDialog(this);
            progressDialog.show("加载中...");
            String storyId = storyDetail.get("id") == null ? "" : storyDetail.get("id").toString();
            new InteractiveApi(InteractiveVideoReviewActivity.this).completeStory(
                    storyId,
                    currentItemId, "", "3", new DataCallback() {
                        @Override
                        public void onSuccess(Payload payload) {
                            HashMap<String, Object> result = (HashMap<String, Object>) payload.getValue2();
                            String get_egg_number = result.get("get_egg_number") == null ? "0" : result.get("get_egg_number").toString();
                            // Only a response received while the checkpoint is still "0" can set
                            // it.
                            if (checkpoint.equals("0")) {
                                checkpoint = result.get("checkpoint") == null ? "0" : result.get("checkpoint").toString();
                            }
                            // Progress is refreshed before the egg total is written, and the
                            // earned-egg count decides whether the record dialog appears.
                            refreshAndLoad(get_egg_number);
                            String egg_number = result.get("egg_number") == null ? "0" : result.get("egg_number").toString();
                            storyDetail.put("egg_number", egg_number);
                            storyDetail.put("reviewed", "true");
                            // The updated detail is written back so the next onResume reload keeps
                            // the new egg count.
                            IntentStore.put("InteractiveVideo-story-detail", storyDetail);
                            text_nd_number.setText("x" + egg_number);
                        }

                        @Override
                        public void onError(String msg) {
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    private void shareStory(String invite_type, String picture_id) {
        new ShareApi(this).getGroupBuyShareContent(invite_type, picture_id, "",
                new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        HashMap<String, Object> map = (HashMap<String, Object>) payload.getValue1();
                        ShareHelper shareHelper = new ShareHelper(InteractiveVideoReviewActivity.this);
                        try {
                            String url = map.get("url").toString();
                            // The share parameters are joined with "?" for a bare URL, or with "&"
                            // when the URL already has a query.
                            String uc = "?";
                            if (url.contains("?")) {
                                uc = "&";
                            }
                            // An empty sign means no user data is added; otherwise the user's
                            // sso_id and nickname are appended to the URL.
                            if (BaseApp.getSign().equals("")) {
                                shareHelper.shareMiniProgram(invite_type, map.get("share_type").toString(),
                                        map.get("gh_username").toString(), map.get("image").toString(),
                                        map.get("name").toString(), map.get("detail").toString(),
                                        url + uc + "picture_id=" + map.get("picture_id").toString() + "&channel_id=" + map.get("channel_id").toString() + "&type=" + map.get("type").toString() + "&invite_type=" + map.get("invite_type").toString());
                            } else {
                                HashMap<String, Object> user = BaseApp.getUserMap();
                                shareHelper.shareMiniProgram(invite_type, map.get("share_type").toString(),
                                        map.get("gh_username").toString(), map.get("image").toString(),
                                        map.get("name").toString(), map.get("detail").toString(),
                                        url + uc + "from_sso_id=" + user.get("sso_id").toString() + "&picture_id=" + map.get("picture_id").toString() + "&channel_id=" + map.get("channel_id").toString() + "&type=" + map.get("type").toString() + "&invite_type=" + map.get("invite_type").toString() + "&nickname=" + AppPreferences.getNickname());
                            }
                            shareHelper.show();
                        } catch (Exception e) {
                            LogUtil.logError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

    /**
     * Local navigation state is updated before the remote record list is requested.
     */
    private void refreshAndLoad(String get_egg_number) {
        updateProgressState();
        loadCheckpoints(get_egg_number);
    }

    private void loadCheckpoints(String get_egg_number) {
        if (storyDetail != null) {
            String storyId = storyDetail.get("id") == null ? "" : storyDetail.get("id").toString();
            new InteractiveApi(InteractiveVideoReviewActivity.this).loadQuestionAnswerRecord(storyId, new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    // The loading dialog opened by collectEgg is closed here on both success and
                    // error.
                    dismissLoadingDialog();
                    List<TextHolder> typeList = (List<TextHolder>) payload.getValue1();
                    if (typeList != null) {
                        ListSelectDialog listSelectDialog = new ListSelectDialog(typeList, InteractiveVideoReviewActivity.this, new ListSelectDialog.ListCallback() {
                            @Override
                            public void onSelect(int position) {
                                // Choosing position 1 in the list shares the current item with
                                // invite type "37".
                                if (position == 1 && currentItem != null) {
                                    shareStory("37", currentItem.get("id") == null ? "" : currentItem.get("id").toString());
                                }
                            }
                        });
                        listSelectDialog.show();
                        // The record dialog is added on top only when this collection earned eggs.
                        if (!get_egg_number.equals("0")) {
                            RecordDialog recordDialog = new RecordDialog(new RecordDialog.Callback() {
                                @Override
                                public void onSelected(int position) {
                                }
                            });
                            recordDialog.show();
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    private void openStoryInfo() {
        HashMap<String, Object> eggCate = AppPreferences.getInteractiveVideoEggConfig();
        // Opens the configured egg target only when a configuration is stored.
        if (eggCate != null) {
            AppRouter.openWithThrottle(InteractiveVideoReviewActivity.this, eggCate);
        }
    }

    private void showFinishDialog() {
        PayConfirmDialog payConfirmDialog = new PayConfirmDialog("知识回顾已全部完成！\n是否进入下一课？", "退出", "进入下一课",
                new PayConfirmDialog.PayCallback() {
                    @Override
                    public void onSelect(int position) {
                        // Position 1 is "next lesson" and position 0 is exit. An unbought course
                        // gets a second dialog that offers a purchase priced with needCoins.
                        if (position == 1) {
                            if (isBuy.equals("1")) {
                                goToNextLesson();
                            } else {
                                PayConfirmDialog pDialog = new PayConfirmDialog("想要继续学习，请先购买完整课程哦",
                                        "", "¥" + needCoins + "元抢购", new PayConfirmDialog.PayCallback() {
                                    @Override
                                    public void onSelect(int position) {
                                        if (position == 1) {
                                            buyCourse(cateInfo.get("id") == null ? "" : cateInfo.get("id").toString());
                                        }
                                    }
                                });
                                pDialog.show();
                            }
                        } else if (position == 0) {
                            finish();
                        }
                    }
                });
        payConfirmDialog.show();
    }

    /**
     * progressDialog is inherited from the base activity. Errors while dismissing it are only
     * logged.
     */
    private void dismissLoadingDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    private void buyCourse(String interactiveCateId) {
        // The category info is stored for PayStoryActivity before it opens. Request code 100
        // matches the check in onActivityResult.
        new InteractiveApi(BaseApp.context).loadCateInfo(interactiveCateId, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                IntentStore.put("PayStoryActivity-cate", (HashMap<String, Object>) payload.getValue1());
                openPayStory();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void openPayStory() {
        Intent intent = new Intent(this, PayStoryActivity.class);
        startActivityForResult(intent, 100);
    }

    private void openVideoPlay(String picture_id) {
        // An empty id does nothing. On success the loaded detail replaces the stored one, and this
        // screen finishes after starting the play screen.
        if (!picture_id.isEmpty()) {
            new InteractiveApi(InteractiveVideoReviewActivity.this).loadStory(picture_id, new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    // This local variable shadows the cateInfo field, so the field is not changed.
                    HashMap<String, Object> cateInfo = (HashMap<String, Object>) payload.getValue1();
                    IntentStore.put("InteractiveVideo-story-detail", cateInfo);
                    Intent intent = new Intent(InteractiveVideoReviewActivity.this, InteractiveVideoPlayActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }
}
