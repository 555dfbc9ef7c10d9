/*
 * Lists one category's stories in a horizontal RecyclerView. onCreate reads the category id from
 * the "cate_id" extra and posts a stats event. Each resume shows a loading dialog, fetches the
 * category detail, and only after that succeeds fetches its story list. Both results are cached in
 * IntentStore, the list is built and scrolled near the learner's progress, and the header texts
 * are bound. Chaining the two requests guarantees cateInfo is set before setupVideoList and
 * bindCateInfo read it.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.adapter.InteractiveVideoListAdapter;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.InteractiveApi;
import com.evrolia.gxdd.remote.api.StatApi;

import java.util.ArrayList;
import java.util.HashMap;

public class InteractiveVideoListActivity extends InteractiveBaseActivity {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * A new adapter is created on each successful load, replacing the previous one.
     */
    private InteractiveVideoListAdapter adapter;

    @BindView(R.id.text_name)
    public TextView text_name;

    @BindView(R.id.text_learn_number)
    public TextView text_learn_number;

    @BindView(R.id.text_nd_number)
    public TextView text_nd_number;

    @BindView(R.id.layout_interactive_video)
    public LinearLayout layout_interactive_video;


    @OnClick({
            R.id.img_video_back,
            R.id.img_nd_bg,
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

        }
    }

    private void showUserInfo() {
        HashMap<String, Object> infoTitle = AppPreferences.getInteractiveVideoEggConfig();

        if (infoTitle != null) {
            AppRouter.openWithThrottle(InteractiveVideoListActivity.this, infoTitle);
        }
    }

    private ArrayList<HashMap<String, Object>> videoList;
    private HashMap<String, Object> cateInfo;

    /**
     * This default survives only when there is no intent. Otherwise it is replaced by the
     * "cate_id" extra, which is null when that extra is absent.
     */
    private String cateId = "22";
    /**
     * Used as the access flag for categories whose vip_type is not "1".
     */
    private String freeFlag = "1";

    private void setupVideoList(ArrayList<HashMap<String, Object>> list) {
        // For example, vip_type "0" gives vipFlag "1" whatever is_buy holds, while vip_type "1"
        // with is_buy "0" gives "0".
        String vipFlag = cateInfo.get("is_buy") == null ? "0" : cateInfo.get("is_buy").toString();
        String needCoins = cateInfo.get("vip_type") == null ? "0" : cateInfo.get("vip_type").toString();
        if (!needCoins.equals("1")) vipFlag = freeFlag;
         // needCoins is reused here. Up to this point it held vip_type; from here on it holds the
         // needcoins value passed to the adapter.
         needCoins = cateInfo.get("needcoins") == null ? "0" : cateInfo.get("needcoins").toString();
        // rate 形如 "已学数/总数"
        String rate =  cateInfo.get("rate") == null ? "0" : cateInfo.get("rate").toString();
        // With rate defaulting to "0", split yields at least one element, so rateArray[0] is
        // always present; "" splits to [""].
        String[] rateArray = new String[0];
        try {
            rateArray = rate.split("/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty list leaves the RecyclerView with whatever adapter it already had.
        if (list != null && list.size() > 0) {
            adapter = new InteractiveVideoListAdapter(list, vipFlag,  rateArray[0],needCoins);
            LinearLayoutManager layoutManager = new LinearLayoutManager(InteractiveVideoListActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            int learnNum = 0;
            // For example, rate "5/12" gives learnNum 5 and scrolls to position 3. A non-numeric
            // prefix such as "" stays 0, and 0 or 1 skips scrolling.
            try {
                learnNum =  Integer.parseInt(rateArray[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(learnNum > 1){
                recyclerView.scrollToPosition(learnNum - 2);
            }

        }
    }

    /**
     * Header progress comes from learn_rate, a different key from the rate used for the list.
     */
    private void bindCateInfo() {
        text_name.setText(cateInfo.get("name") == null ? "" : cateInfo.get("name").toString());
        text_learn_number.setText(cateInfo.get("learn_rate") == null ? "" : cateInfo.get("learn_rate").toString());
        text_nd_number.setText("x" + (cateInfo.get("egg_number") == null ? "0" : cateInfo.get("egg_number").toString()) );
    }

    private void loadCateData() {
        // A new dialog is created on each resume. It stays open through both requests and is
        // dismissed on list success or on either error.
        progressDialog = new LoadingDialog(InteractiveVideoListActivity.this);
        progressDialog.show("加载中...");
        InteractiveApi interactiveApi = new InteractiveApi(InteractiveVideoListActivity.this);
        interactiveApi.loadCateDetail(cateId, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // Cached before the second request, so it is in IntentStore even if the list
                // request then fails.
                cateInfo = (HashMap<String, Object>) payload.getValue1();
                IntentStore.put("InteractiveVideo-cate", cateInfo);
                InteractiveApi interactiveApi = new InteractiveApi(InteractiveVideoListActivity.this);
                interactiveApi.loadCateStoryList(cateId, new DataCallback() {


                    @Override
                    public void onSuccess(Payload payload) {
                        progressDialog.dismiss();
                        videoList = (ArrayList<HashMap<String, Object>>) payload.getValue1();
                        IntentStore.put("InteractiveVideo-videoList", videoList);
                        // The list is built before the header texts are bound; both read cateInfo
                        // set by the outer callback.
                        setupVideoList(videoList);
                        bindCateInfo();

                    }

                    @Override
                    public void onError(String msg) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initFromIntent() {
        swipeBackHelper.setSwipeBackEnable(false);

        Intent intent = getIntent();
        if (intent != null) {
            cateId = intent.getStringExtra("cate_id");

            StatApi statApi = new StatApi(InteractiveVideoListActivity.this);
            // The stats event fires once per creation with the category id, not on every resume.
            statApi.postProgram("hdkclb_bg", cateId, "", "", "");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.interactive_video_list_layout);
        if (ScreenUtil.getScreenWidth(this) > 1920) {
            layout_interactive_video.setBackgroundResource(R.mipmap.interactive_video_layout_bg_long);
        }

        // Runs after setContentView and before onResume, so cateId is set before loadCateData
        // first uses it.
        initFromIntent();

    }

    @Override
    public void onResume() {
        // Refetches on every resume, so progress and egg count update after returning from a
        // story.
        loadCateData();
        super.onResume();
    }
}
