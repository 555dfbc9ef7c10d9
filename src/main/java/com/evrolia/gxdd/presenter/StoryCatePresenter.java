/*
 * Reads the category map from IntentStore, posts a "click" statistic for its id and VIP type, and
 * drives a StoryCateView context to show loading and then the stories.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.view.StoryCateView;

import java.util.HashMap;

public class StoryCatePresenter extends BasePresenter<StoryCateView> {
    public HashMap<String, Object> cate;
    private StoryCateView view;

    public StoryCatePresenter(Context context) {
        this.view = (StoryCateView) context;
        this.cate = IntentStore.getMap("StoryActivity-cate");
        // A null map or a missing key throws here; the error is logged and construction still
        // finishes.
        try {
            new StatApi(context).postProgram("click", this.cate.get("id").toString(), "", "", this.cate.get(Constants.vipTypeKey).toString());
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    public void loadStories() {
        this.view.showLoading();
        this.view.showStories();
    }
}
