/*
 * Shows one story's three chapters (course video, Q&A, review) as titled image tiles, and keeps
 * the later chapters locked until the earlier ones are done. On every resume it reads the story
 * map cached in IntentStore under "InteractiveVideo-story" and fetches that story's detail by id.
 * It then binds the title, progress and egg count, fills the three tiles, and stores the detail,
 * egg count included, under "InteractiveVideo-story-detail". The lock overlays set from learn_step
 * are also what the Q&A and review clicks check, so their visibility is the unlock state.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.dialog.settime.PayConfirmDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.InteractiveApi;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.HashMap;

public class InteractiveVideoCourseActivity extends InteractiveBaseActivity {

    @BindView(R.id.img_interactive_video_1)
    public ImageView img_interactive_video_1;

    @BindView(R.id.img_interactive_video_2)
    public ImageView img_interactive_video_2;
    /**
     * The visibility of this overlay and the chapter-3 one is the only unlock record. openQaPage
     * and openReviewPage read it, and updateChapterLocks writes it.
     */
    @BindView(R.id.img_interactive_video_locked_2)
    public ImageView img_interactive_video_locked_2;


    @BindView(R.id.img_interactive_video_3)
    public ImageView img_interactive_video_3;
    @BindView(R.id.img_interactive_video_locked_3)
    public ImageView img_interactive_video_locked_3;


    @BindView(R.id.text_title)
    public TextView text_title;

    @BindView(R.id.text_title_1)
    public TextView text_title_1;
    @BindView(R.id.text_title_2)
    public TextView text_title_2;
    @BindView(R.id.text_title_3)
    public TextView text_title_3;


    /**
     * Shows the egg count as "x" plus the number, for example "x12".
     */
    @BindView(R.id.text_nd_number)
    public TextView text_nd_number;

    /**
     * Shows learn_step as sent, for example "1/3", or "0/3" when the field is missing.
     */
    @BindView(R.id.text_learn_number)
    public TextView text_learn_number;

    @BindView(R.id.rl_interactive_video_course)
    public RelativeLayout rl_interactive_video_course;

    @BindView(R.id.rl_interactive_video_q_a)
    public RelativeLayout rl_interactive_video_q_a;

    @BindView(R.id.rl_interactive_video_review)
    public RelativeLayout rl_interactive_video_review;

    @BindView(R.id.layout_interactive_video)
    public LinearLayout layout_interactive_video;

    /**
     * Per-chapter finished badges. updateChapterLocks only ever sets them VISIBLE, so once shown
     * they stay shown.
     */
    @BindView(R.id.img_has_finished_1)
    public ImageView img_has_finished_1;
    @BindView(R.id.img_has_finished_2)
    public ImageView img_has_finished_2;
    @BindView(R.id.img_has_finished_3)
    public ImageView img_has_finished_3;


    /**
     * The generated ViewBinding wires these ids to debounced listeners that call this method.
     */
    @OnClick({
            R.id.img_video_back,
            R.id.img_nd_bg,

            R.id.rl_interactive_video_course,
            R.id.rl_interactive_video_q_a,
            R.id.rl_interactive_video_review,

    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_video_back: {
                finish();
                break;
            }

            case R.id.img_nd_bg: {
                showUserInfo();
                break;
            }

            // The first chapter has no lock check and always opens.
            case R.id.rl_interactive_video_course: {
                openPlayPage();
                break;
            }

            case R.id.rl_interactive_video_q_a: {
                openQaPage();
                break;
            }

            case R.id.rl_interactive_video_review: {
                openReviewPage();
                break;
            }

        }

    }

    /**
     * Review opens only when its lock is hidden, which happens when learn_step's first character
     * is anything but "0" or "1". Otherwise the "finish the previous step" dialog appears.
     */
    private void openReviewPage() {
        if (img_interactive_video_locked_3.getVisibility() == View.VISIBLE) {
            showPreviousChapterTip();
        } else {
            Intent intent = new Intent(this, InteractiveVideoReviewActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Routes with the egg config map from preferences. When no config is stored (null), the tap
     * does nothing.
     */
    private void showUserInfo() {
        HashMap<String, Object> infoTitle = AppPreferences.getInteractiveVideoEggConfig();

        if (infoTitle != null) {
            AppRouter.openWithThrottle(this, infoTitle);
        }
    }

    private void openPlayPage() {
        Intent intent = new Intent(this, InteractiveVideoPlayActivity.class);
        startActivity(intent);
    }

    /**
     * Q&A opens only when the chapter-2 lock is hidden, which happens when learn_step starts with
     * anything but "0".
     */
    private void openQaPage() {
        if (img_interactive_video_locked_2.getVisibility() == View.VISIBLE) {
            showPreviousChapterTip();
        } else {
            Intent intent = new Intent(this, InteractiveVideoQAActivity.class);
            startActivity(intent);
        }
    }

    /**
     * loadCachedStory replaces this with the cached map, which may be null. The detail callback
     * below uses a local of the same name and leaves this field alone.
     */
    private HashMap<String, Object> storyInfo = new HashMap<>();
    private String storyTitle = "";

    /**
     * An empty id sends no request. The caller passes "" when the cached map has no id. On error
     * nothing changes, so the screen keeps whatever it last showed.
     */
    private void loadStoryDetail(String storyId) {
        if (!storyId.isEmpty()) {
            InteractiveApi interactiveApi = new InteractiveApi(InteractiveVideoCourseActivity.this);
            interactiveApi.loadStory(storyId, new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    // The payload holds the story map in value1, the menu list in value2 and the
                    // egg-count map in value3.
                    HashMap<String, Object> storyInfo = (HashMap<String, Object>) payload.getValue1();
                    ArrayList<HashMap<String, Object>> menuList = (ArrayList<HashMap<String, Object>>) payload.getValue2();
                    HashMap<String, Object> eggCount = (HashMap<String, Object>) payload.getValue3();
                    bindStoryInfo(storyInfo, eggCount);
                    showMenuItems(menuList);
                    // The egg count is copied into the story map as a string, "0" when missing,
                    // before the map is shared through IntentStore.
                    storyInfo.put("egg_number", eggCount.get("egg_number") == null ? "0" : eggCount.get("egg_number").toString());
                    IntentStore.put("InteractiveVideo-story-detail", storyInfo);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Needs at least three entries. With two or fewer the tiles keep their previous content, and
     * entries after the third are ignored. A missing name or image becomes "".
     */
    private void showMenuItems(ArrayList<HashMap<String, Object>> menuList) {
        if (menuList != null && menuList.size() > 2) {
            HashMap<String, Object> hashMap1 = menuList.get(0);
            HashMap<String, Object> hashMap2 = menuList.get(1);
            HashMap<String, Object> hashMap3 = menuList.get(2);

            String title1Url = hashMap1.get("menu_image") == null ? "" : hashMap1.get("menu_image").toString();
            String title1 = hashMap1.get("menu_name") == null ? "" : hashMap1.get("menu_name").toString();
            String title2 = hashMap2.get("menu_name") == null ? "" : hashMap2.get("menu_name").toString();
            String title2Url = hashMap2.get("menu_image") == null ? "" : hashMap2.get("menu_image").toString();
            String title3Url = hashMap3.get("menu_image") == null ? "" : hashMap3.get("menu_image").toString();
            String title3 = hashMap3.get("menu_name") == null ? "" : hashMap3.get("menu_name").toString();
            text_title_1.setText(title1);
            // Each tile is requested at 400x400 with DiskCacheStrategy.ALL and shows
            // load_default_icon until the image arrives, then is drawn through the rounded-corner
            // transform.
            Glide.with(InteractiveVideoCourseActivity.this)
                    .load(title1Url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .override(400, 400)
                    .bitmapTransform(new RoundedCornersTransform(this, 6))
                    .into(img_interactive_video_1);

            text_title_2.setText(title2);
            Glide.with(InteractiveVideoCourseActivity.this)
                    .load(title2Url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .override(400, 400)
                    .bitmapTransform(new RoundedCornersTransform(this, 6))
                    .into(img_interactive_video_2);


            text_title_3.setText(title3);
            Glide.with(InteractiveVideoCourseActivity.this)
                    .load(title3Url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .override(400, 400)
                    .bitmapTransform(new RoundedCornersTransform(this, 6))
                    .into(img_interactive_video_3);
        }
    }


    // learn_step 的首位表示已完成的环节数，据此解锁后续环节
    private void updateChapterLocks(String rateStr) {
        // Only the first character is tested, so "10/12" counts as "1". Examples: "0/3" locks Q&A
        // and review and rotates the course tile. "1/3" unlocks Q&A, badges chapter 1 and rotates
        // Q&A. "2/3" unlocks both, badges chapters 1 and 2 and rotates review. "3/3" shows all
        // three badges with no rotation.
        if (rateStr.startsWith("0")) {
            playRotateAnimation(rl_interactive_video_course);
            img_interactive_video_locked_2.setVisibility(View.VISIBLE);
            img_interactive_video_locked_3.setVisibility(View.VISIBLE);
        } else if (rateStr.startsWith("1")) {
            playRotateAnimation(rl_interactive_video_q_a);
            img_interactive_video_locked_2.setVisibility(View.GONE);
            img_interactive_video_locked_3.setVisibility(View.VISIBLE);

            img_has_finished_1.setVisibility(View.VISIBLE);
        } else {
            img_interactive_video_locked_2.setVisibility(View.GONE);
            img_interactive_video_locked_3.setVisibility(View.GONE);

            img_has_finished_1.setVisibility(View.VISIBLE);
            img_has_finished_2.setVisibility(View.VISIBLE);

            if (rateStr.startsWith("2")) {
                playRotateAnimation(rl_interactive_video_review);
            } else {
                img_has_finished_3.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * A missing learn_step defaults to "0/3", which leaves Q&A and review locked.
     */
    private void bindStoryInfo(HashMap<String, Object> storyInfo, HashMap<String, Object> eggCount) {
        String title = storyInfo.get("title") == null ? "" : storyInfo.get("title").toString();
        storyTitle = title;
        text_title.setText(title);
        String learnNumber = storyInfo.get("learn_step") == null ? "0/3" : storyInfo.get("learn_step").toString();
        text_learn_number.setText(learnNumber);
        updateChapterLocks(learnNumber);
        String nd_number = eggCount.get("egg_number") == null ? "0" : eggCount.get("egg_number").toString();
        text_nd_number.setText("x" + nd_number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets again the same full-screen flag that super.onCreate already applied through the
        // base class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.interactive_video_course_layout);

        // Screens wider than 1920, as ScreenUtil reports width, get the long background. Narrower
        // ones keep the layout's own.
        if (ScreenUtil.getScreenWidth(this) > 1920) {
            layout_interactive_video.setBackgroundResource(R.mipmap.interactive_video_layout_bg_long);
        }

    }

    /**
     * When nothing is cached under "InteractiveVideo-story", storyInfo becomes null and no request
     * is made.
     */
    private void loadCachedStory() {
        storyInfo = IntentStore.getMap("InteractiveVideo-story");
        if (storyInfo != null) {
            String storyId = storyInfo.get("id") == null ? "" : storyInfo.get("id").toString();
            loadStoryDetail(storyId);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from a chapter screen refetches progress and
        // recomputes the locks and badges.
        loadCachedStory();
        super.onResume();
    }

    private void playRotateAnimation(View targetView) {
        // The set is built with true so its children share its interpolator. It wraps the single
        // anim_item_rotate animation, which marks the chapter to do next.
        AnimationSet animationSet = new AnimationSet(true);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_item_rotate);
        animationSet.addAnimation(rotateAnimation);
        targetView.startAnimation(animationSet);
    }

    private void showPreviousChapterTip() {

        // A one-button notice. Its callback does nothing, so closing is left to the dialog itself.
        PayConfirmDialog payConfirmDialog = new PayConfirmDialog("请先完成上一个环节哦", "", "知道啦", new PayConfirmDialog.PayCallback() {
            @Override
            public void onSelect(int type) {

            }
        });
        payConfirmDialog.show();
    }

}
