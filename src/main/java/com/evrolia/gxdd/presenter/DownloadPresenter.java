/*
 * Takes the story list stored in IntentStore, builds an episode summary from its first entry, and
 * forwards view calls to the context, which must implement DownloadView.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.view.DownloadView;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadPresenter extends BasePresenter<DownloadView> {
    public ArrayList<HashMap<String, Object>> storyList;
    public String storyNum;
    private DownloadView view;

    public DownloadPresenter(Context context) {
        this.view = (DownloadView) context;
        this.storyList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("DownActivity-storyList");
        // Example: story_num "30" with 30 list entries gives "30集（已完结）" (finished); with 20
        // entries it gives "30集(更新中)" (updating). Any failure, such as an empty list or a missing
        // key, is logged and leaves storyNum null.
        try {
            this.storyNum = this.storyList.get(0).get("story_num").toString() + "集" + (Integer.valueOf(this.storyList.get(0).get("story_num").toString()).intValue() == this.storyList.size() ? "（已完结）" : "(更新中)");
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    public void startDownload(){
        this.view.onDownloadStarted();
    }
    public void showStory(String storyNum, String startNum, String endNum){
        this.view.showStory(storyNum,startNum,endNum);
    }
    public void showEpisodeRange(Integer startEpisode) {
        this.view.showEpisodeRange(startEpisode);
    }

    public void downloadAll() {
        this.view.showLoading();
        // The end number is capped at 50: story_num 80 gives "50", and 12 gives "12".
        this.view.showStory(this.storyNum, "1",  Integer.valueOf(this.storyList.get(0).get("story_num").toString()).intValue() >=50 ? "50": this.storyList.get(0).get("story_num").toString());
        this.view.showEpisodeRange(null);
    }
}
