/*
 * Lists the stories of one album and gates their playback. onCreateView binds the views, wires the
 * download button and calls loadStoryList. loadStoryList fetches the stories using the id and
 * isvideo values of the static presenter's cate map, keeps them in the static storyList, points
 * the header at the last listened story and installs the list adapter. Header taps go through
 * tryPlay, which chooses between opening PlayMusicActivity, a login prompt, a share dialog, a VIP
 * purchase dialog or an album purchase dialog. A receiver on the application context redoes the
 * header and refreshes the adapter when a play-change broadcast arrives. newInstance must run
 * before onCreateView, since presenter is read there.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.StoryListAdapter2;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.dialog.AlbumShareDialog;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.dialog.StoryPurchaseHelper;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.DownActivity;
import com.evrolia.gxdd.huhu.activity.PlayMusicActivity;
import com.evrolia.gxdd.presenter.StoryCatePresenter;
import com.evrolia.gxdd.remote.api.StoryApi;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class StoryFragment2 extends HeaderPageFragment {

    @BindView(R.id.header_text)
    public TextView header_text;

    @BindView(R.id.rv_story)
    public RecyclerView rv_story;

    @BindView(R.id.img_down)
    public ImageView img_down;

    /**
     * Overwritten by every newInstance call, so it refers to the latest fragment.
     */
    public static StoryFragment2 instance;

    /**
     * Static, so a later newInstance replaces the album for every StoryFragment2, including ones
     * already shown. Its cate map supplies the album id, the type flags and the trial count.
     */
    public static StoryCatePresenter presenter;

    public StoryListAdapter2 adapter;

    /**
     * Holds the last list loaded by any instance. The download button, the broadcast receiver and
     * openPlayer read it, and it stays null until the first load succeeds.
     */
    public static ArrayList<HashMap<String,Object>> storyList;

    private Unbinder unbinder;

    /**
     * Compared with "0" in tryPlay to give canPlay its authFlag; with the initial empty value that
     * flag is false.
     */
    private String unlockFlag = "";

    public static StoryFragment2 newInstance(StoryCatePresenter presenter){
        instance = new StoryFragment2();
        StoryFragment2.presenter = presenter;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2_story, container, false);
        RelativeLayout rl_header_text = view.findViewById(R.id.rl_header_text);
        unbinder = ButterKnife.bind(this,view);
        rv_story = view.findViewById(R.id.rv_story);
        // 批量下载：专辑的故事列表和专辑信息经 IntentStore 交给 DownActivity
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values go into IntentStore before startActivity, so they are already stored
                // when DownActivity starts.
                IntentStore.put("DownActivity-storyList", storyList);
                IntentStore.put("DownActivity-cateMap", presenter.cate);
                startActivity(new Intent(getActivity(), DownActivity.class));
            }
        });
        loadStoryList();
        return view;
    }

    // 根据试听章节数、vip类型和分享解锁方式判断能否播放
    private boolean canPlay(boolean authFlag,int tryNo) {
        // Returns true when the album's try_num exceeds tryNo, or when its vip type is anything
        // but "0", including a missing type, which reads as "". For type "0" it follows
        // shareUnlock, which defaults to "0": "0" allows, "1" returns authFlag, "2" allows VIP
        // users or authFlag, and any other value refuses. Example: try_num "3" with tryNo 2 allows
        // at once; with tryNo 3 it falls through to the type checks.
        String vipType = "",
                shareUnlock = "",
                tryNum = "";
        if (presenter.cate.get(Constants.vipTypeKey) == null) {
            vipType = "";
        } else {
            vipType = presenter.cate.get(Constants.vipTypeKey).toString();
        }
        if (presenter.cate.get("shareUnlock") == null) {
            shareUnlock = "0";
        } else {
            shareUnlock = presenter.cate.get("shareUnlock").toString();
        }
        if (presenter.cate.get("try_num") == null) {
            tryNum = "0";
        } else {
            tryNum = presenter.cate.get("try_num").toString();
        }
        // An empty or unparseable try_num leaves the trial count at 0, so no chapter is free by
        // trial.
        int tryN = 0;
        try {
            if (!tryNum.isEmpty()) {
                tryN = Integer.parseInt(tryNum);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // When called from tryPlay this test is already false, because tryPlay only gets here once
        // the trial count is not above the index.
        if (tryN > tryNo) {
            return true;
        }
        if (!vipType.equals("0")) {
            return true;
        }
        if (vipType.equals("0") && shareUnlock.equals("0")) {
            return true;
        }

        if (vipType.equals("0") && shareUnlock.equals("1")) {
            if (authFlag) {
                return true;
            }
            if (!authFlag) {
                return false;
            }
        }
        if (vipType.equals("0") && shareUnlock.equals("2")) {
         if(AppPreferences.isVip() || authFlag){
             return true;
         }else{
          return  false;
         }
        }
        return false;
    }

    PlayStoryReceiver receiver;

    /**
     * The null check limits registration to one receiver per fragment. onDestroy unregisters it
     * from the same application context and clears the field.
     */
    private void registerStoryReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new PlayStoryReceiver();
        IntentFilter filter = new IntentFilter(
                "com.evrolia.gxdd.widget.view.play.story.changed");
        filter.setPriority(999);
        BaseApp.context.registerReceiver(receiver, filter);
    }

    class PlayStoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent
                    .getStringExtra("play_story_changed");
            // Only the value "1" triggers the update. The header is rebuilt from the static
            // storyList, so it follows the most recently loaded album.
            if (status != null && status.equals("1")) {
                showLastListened(storyList);
                if (adapter != null) {
                 adapter.refresh();
                }
            }
        }
    }

    /**
     * tryN is the zero-based index of the story, and stories below the album's try_num open
     * directly: with try_num "2", indices 0 and 1 play, and index 2 goes on to the checks. Past
     * the trial, an empty sign shows a login prompt and a false canPlay shows a share dialog for
     * the story's cate_id. Otherwise the story's own purchase and vip flags decide.
     */
    private void tryPlay(int tryN,HashMap<String, Object> resultMap) {
        // Without an album map nothing happens, because both the trial count and canPlay read it.
        if(presenter.cate == null){
            return;
        }
        String tryNum = "0";
        if (presenter.cate.get("try_num") == null) {
            tryNum = "0";
        } else {
            tryNum = presenter.cate.get("try_num").toString();
        }
        int tryNo = 0;
        try {
            tryNo = Integer.parseInt(tryNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (tryNo > tryN) {
            openPlayer(resultMap);
        } else {
            if (BaseApp.getSign().equals("")) {
                new LoginPrompt(getContext())
                        .showLoginPrompt("listen_trigger_login");
            } else {
                if (!canPlay(unlockFlag.equals("0"),tryN)) {
                    new AlbumShareDialog(ActivityStack.getInstance()
                            .getTopActivity(), "9", "wxcircle", resultMap
                            .get("cate_id").toString()).showShareDialog();
                } else {
                    if (resultMap.get(Constants.isBuyKey) != null
                            && resultMap.get(Constants.isBuyKey).toString()
                            .equals("1")) {
                        // 购买过该类故事
                        openPlayer(resultMap);
                    } else {
                        // 免费点播
                        if (resultMap.get(Constants.vipTypeKey)
                                .toString()
                                .equals("0")
                                || (resultMap.get(Constants.vipTypeKey)
                                .toString()
                                .equals("2") && AppPreferences
                                .isVip())
                                || (resultMap.get(Constants.vipTypeKey).toString()
                                .equals("3") && AppPreferences.isVip())) {
                            // 免费
                            openPlayer(resultMap);
                        } else {
                            // Vip types "2" and "3" reach here only for non-VIP users, who get the
                            // VIP purchase dialog; every other type is sold per album.
                            if (resultMap.get(Constants.vipTypeKey)
                                    .toString()
                                    .equals("2")
                                    || resultMap.get(Constants.vipTypeKey)
                                    .toString()
                                    .equals("3")) {
                                new VipPurchaseHelper(ActivityStack
                                        .getInstance().getTopActivity())
                                        .showVipPurchaseDialog();
                            } else {
                                // Fetches the album by cate_id and isvideo, then opens the
                                // purchase dialog with the fetched map rather than the story map.
                                new StoryApi(getContext())
                                        .loadCate(
                                                resultMap.get(
                                                        "cate_id")
                                                        .toString(),
                                                resultMap.get(
                                                        "isvideo")
                                                        .toString(),
                                                new DataCallback() {
                                                    @Override
                                                    public void onSuccess(
                                                            Payload payload) {
                                                        HashMap<String, Object> resultMap = (HashMap<String, Object>) payload
                                                                .getValue1();
                                                        new StoryPurchaseHelper(
                                                                ActivityStack
                                                                        .getInstance()
                                                                        .getTopActivity())
                                                                .showListenPurchaseDialog(resultMap);
                                                    }

                                                    // A failed fetch is ignored, so the tap shows no
                                                    // dialog.
                                                    @Override
                                                    public void onError(
                                                            String msg) {
                                                    }
                                                });
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Gives the header pager the story list as this page's scrollable view.
     */
    @Override
    public View getScrollableView() {
        return rv_story;
    }

    /**
     * Fallback header action when no listen record matches: a tap tries the first story as index
     * 0, and a null or empty list makes the tap do nothing. The parameter shadows the static
     * field, so the list captured at bind time is used.
     */
    private void bindHeaderClick(ArrayList<HashMap<String,Object>> storyList) {
        if(header_text!=null) {
            header_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(storyList!=null && !storyList.isEmpty() && storyList.get(0)!=null) {
                        tryPlay(0, storyList.get(0));
                    }
                }
            });
        }

    }

    /**
     * Walks the listen history from its last entry backwards and takes the first record whose
     * cate_id equals that of the list's first story; missing ids compare as "", so two missing ids
     * match. A match sets the header text to that record's title and makes a tap resume it.
     * Otherwise the header falls back to bindHeaderClick.
     */
    private void showLastListened(ArrayList<HashMap<String,Object>> storyList) {
        ArrayList<HashMap<String, Object>> listenHistory = null;
        try {
            listenHistory = (ArrayList<HashMap<String, Object>>) DownloadHelper
                    .getAllListenMaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listenHistory != null) {
            // Declared outside the loop so the check after it can tell a break from a full scan,
            // which ends with i at -1.
            int i = 0;
            for (i = listenHistory.size() - 1; i > -1; i--) {
                String cateId = "", cateId2 = "";
                if (listenHistory.get(i).get("cate_id") == null) {
                    cateId = "";
                } else {
                    cateId = listenHistory.get(i).get("cate_id").toString();
                }
                try {
                    if (storyList.get(0).get("cate_id") == null) {
                        cateId2 = "";
                    } else {
                        cateId2 = storyList.get(0).get("cate_id").toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null or empty storyList ends up here. Null never equals cateId, so no
                    // record matches and the fallback is bound.
                    cateId2 = null;
                }

                if (cateId.equals(cateId2)) {
                    // 找到上次收听记录
                    final HashMap<String, Object> resultMap = listenHistory
                            .get(i);
                    // Returning here also skips the fallback binding, leaving the header
                    // untouched.
                    if(header_text==null) {
                        return;
                    }
                    header_text.setText("上次收听："
                            + listenHistory.get(i).get("title").toString());
                    header_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.printWithTag("100023", "100007");
                            // The record's "no" is one-based and defaults to 1. With no "5" the
                            // tap calls tryPlay(4, record); a non-numeric value makes the tap skip
                            // tryPlay.
                            int listenIndex = 0;
                            try {
                                if (resultMap.get("no") == null) {
                                    listenIndex = Integer.parseInt("1");
                                } else {
                                    listenIndex = Integer.parseInt(resultMap
                                            .get("no").toString());
                                }
                                tryPlay(listenIndex-1, resultMap);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
                }
            }
            // 没有找到收听记录
            if(i<0){
                bindHeaderClick(storyList);
            }
        } else {
            // With no readable history, the fallback is bound only when a list exists.
            if(storyList!=null){
                bindHeaderClick(storyList);
            }
        }
    }

    /**
     * Stores the tapped story, the album map and the whole list in IntentStore before starting
     * PlayMusicActivity, so they are in place when it starts.
     */
    private void openPlayer(HashMap<String, Object> resultMap) {
        Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
        IntentStore.put("PlayMusicActivity-story", resultMap);
        IntentStore.put("PlayMusicActivity-cate", presenter.cate);
        IntentStore.put("PlayMusicActivity-storyList", storyList);
        startActivity(intent);
    }

    /**
     * Does nothing unless the presenter holds an album map with an id. isvideo must then also be
     * present, since toString is called on it.
     */
    public void loadStoryList(){
        if(presenter!=null && presenter.cate!=null && presenter.cate.get("id")!=null) {
            new StoryApi(getContext())
                .loadStoryList(presenter.cate.get("id").toString(),
                        presenter.cate.get("isvideo").toString(), null, new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        // Only a payload keyed "loadStoryList" is used; other keys are ignored.
                        if (payload.getKey().equals("loadStoryList")) {
                            storyList = (ArrayList<HashMap<String, Object>>) payload.getValue1();
                            LogUtil.logMessage("====71",storyList.toString());
                            // The header and the list setup each have their own catch, so a header
                            // failure still lets the adapter be installed.
                            try {
                                showLastListened(storyList);
                            } catch (Exception e) {
                                LogUtil.logError(e.getMessage());
                            }
                            Log.e("====72", IntentStore.getList("StoryActivity-storyList").toString());
                            try{
                                rv_story.setNestedScrollingEnabled(false);
                                rv_story.setLayoutManager(new LinearLayoutManager(getContext()));
                                rv_story.setHasFixedSize(true);
                                adapter = new StoryListAdapter2(storyList,presenter.cate);
                                rv_story.setAdapter(adapter);
                            }catch (Exception e){
                                LogUtil.logError(e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
        // Registered once per fragment, before any result arrives.
        registerStoryReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter!=null){
         adapter.unregisterEvents();
        }
        if (receiver != null) {
            BaseApp.context.unregisterReceiver(receiver);
            receiver = null;
        }
        // unbind throws on a second call, as the binding class shows, and unbinder is null if
        // onCreateView never ran. Either failure is only logged.
        try {
            unbinder.unbind();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
