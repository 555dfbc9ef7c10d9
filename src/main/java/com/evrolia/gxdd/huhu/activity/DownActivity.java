/*
 * Lets the user pick stories from one category and queue them for download, working alongside a
 * DownloadPresenter that holds the loaded stories in storyList. onCreate starts the load, and the
 * presenter then calls back into showLoading, showStory and showEpisodeRange to fill the header,
 * the range label and the list. Episodes are offered in groups of 50 through a grid popup, and
 * StoryNumAdapter receives the presenter for choosing a group. Selection lives on the current
 * DownloadAdapter, and the download button hands the selection to DownloadManager once storage
 * permission is granted. Delete messages refresh the adapter's downloaded markers.
 */
package com.evrolia.gxdd.huhu.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.BaseMvpActivity;
import com.evrolia.gxdd.base.glide.GridSpacingDecoration;
import com.evrolia.gxdd.base.glide.SpaceItemDecoration;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.DownloadManager;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.adapter.DownloadAdapter;
import com.evrolia.gxdd.adapter.StoryNumAdapter;
import com.evrolia.gxdd.presenter.DownloadPresenter;
import com.evrolia.gxdd.view.DownloadView;
import com.evrolia.gxdd.widget.view.LoadingDialog;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownActivity extends BaseMvpActivity<DownloadView, DownloadPresenter> implements DownloadView {
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_text_right)
    public TextView header_text_right;
    @BindView(R.id.rv_story_ls)
    public RecyclerView rv_story_ls;
    @BindView(R.id.text_story_num)
    public TextView text_story_num;
    @BindView(R.id.layout_select)
    public LinearLayout layout_select;
    @BindView(R.id.text_select)
    public TextView text_select;
    private RecyclerView numRecycler;
    /**
     * Holds the last select-all choice made through text_check, and onDownloadStarted sets it back
     * to false.
     */
    private boolean allChecked;
    /**
     * Null until showEpisodeRange first runs, and replaced on every call, so the selection belongs
     * to whichever adapter is current.
     */
    private DownloadAdapter adapter;
    // 选集弹窗（PopupWindow），StoryNumAdapter 选中后关闭它
    public static LoadingDialog loadingDialog;

    @Override
    protected DownloadPresenter createPresenter() {
        // The presenter is given this activity as its DownloadView, which is how its callbacks
        // reach the methods below.
        return new DownloadPresenter(this);
    }

    @OnClick({R.id.header_back, R.id.layout_select, R.id.header_text_right, R.id.text_check, R.id.text_down})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_text_right:
                Intent intent1 = new Intent(this, MyDownActivity.class);
                // Copies the category map and story list from the DownActivity keys to the
                // MyDownActivity keys before starting the screen, so the target can read them
                // under its own keys.
                IntentStore.put("MyDownActivity-cateMap", IntentStore.getMap("DownActivity-cateMap"));
                IntentStore.put("MyDownActivity-storyList", IntentStore.getList("DownActivity-storyList"));
                intent1.putExtra("tag", "批量下载");
                startActivity(intent1);
                break;
            case R.id.layout_select:
                View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_story_num_select, null);
                // The popup is kept in the static DownActivity.loadingDialog, so each tap
                // replaces the one stored there. Its dismiss listener dismisses that same shared
                // reference.
                DownActivity.loadingDialog = new LoadingDialog(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.Animation_Open, true);
                DownActivity.loadingDialog.show(layout_select, 0, 0);
                DownActivity.loadingDialog.setOnDismissListener(new LoadingDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        DownActivity.loadingDialog.dismiss();
                    }
                });
                numRecycler = contentView.findViewById(R.id.rv_story_num_ls);
                // Four columns, with vertical scrolling turned off so the grid inside the popup
                // lays out every group at once.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                GridSpacingDecoration.Builder builder = new GridSpacingDecoration.Builder();
                builder.leftSpacing((int) getResources().getDimension(R.dimen.x20));
                builder.rightSpacing((int) getResources().getDimension(R.dimen.x20));
                builder.topSpacing((int) getResources().getDimension(R.dimen.x20));
                builder.width((int) getResources().getDimension(R.dimen.x20));
                GridSpacingDecoration gridSpacingDecoration = builder.build();
                numRecycler.setHasFixedSize(true);
                numRecycler.addItemDecoration(gridSpacingDecoration);
                numRecycler.setLayoutManager(gridLayoutManager);
                // 每50集分一组
                int allSize;
                // Group count is the ceiling of the first story's story_num divided by 50. For
                // example, 120 gives 120/50 = 2, then 2*50 = 100 < 120 adds one for 3 groups,
                // while 100 gives exactly 2 and 30 gives 1.
                if (Integer.valueOf(presenter.storyList.get(0).get("story_num").toString()) < 50) {
                    allSize = 1;
                } else {
                    allSize = Integer.valueOf(presenter.storyList.get(0).get("story_num").toString()) / 50;
                    LogUtil.logLong("=====================" + allSize);
                    if (allSize * 50 < Integer.valueOf(presenter.storyList.get(0).get("story_num").toString())) {
                        allSize = allSize + 1;
                    }
                    LogUtil.logLong("=====================" + allSize);
                }
                ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
                // Each map carries a "start～end" label plus numeric start and end. The last group
                // ends at story_num, so 120 yields 1～50, 51～100 and 101～120. With fewer than 50
                // episodes, index 0 is also the last group, giving a single range such as 1～30.
                for (int i = 0; i < allSize; i++) {
                    HashMap<String, Object> model = new HashMap<>();
                    if (i == 0) {
                        if (Integer.valueOf(presenter.storyList.get(0).get("story_num").toString()) < 50) {
                            model.put("story_num", i * 50 + 1 + "～" + Integer.valueOf(presenter.storyList.get(0).get("story_num").toString()));
                            model.put("start", i * 50 + 1);
                            model.put("end", Integer.valueOf(presenter.storyList.get(0).get("story_num").toString()));
                        } else {
                            model.put("story_num", i * 50 + 1 + "～" + (i * 50 + 50));
                            model.put("start", i * 50 + 1);
                            model.put("end", i * 50 + 50);
                        }
                    }
                    if (i == allSize - 1) {
                        model.put("story_num", i * 50 + 1 + "～" + Integer.valueOf(presenter.storyList.get(0).get("story_num").toString()));
                        model.put("start", i * 50 + 1);
                        model.put("end", Integer.valueOf(presenter.storyList.get(0).get("story_num").toString()));
                    } else {
                        model.put("story_num", i * 50 + 1 + "～" + (i * 50 + 50));
                        model.put("start", i * 50 + 1);
                        model.put("end", i * 50 + 50);
                    }
                    dataList.add(model);
                }
                // The group maps go to StoryNumAdapter together with the presenter.
                StoryNumAdapter storyNumAdapter = new StoryNumAdapter(dataList, presenter);
                numRecycler.setAdapter(storyNumAdapter);
                break;
            case R.id.text_check:
                if (adapter != null) {
                    // Flips select-all for the current adapter only. Nothing happens until
                    // showEpisodeRange has created an adapter.
                    if (allChecked) {
                        allChecked = false;
                        adapter.setAllDownloadSelected(false);
                    } else {
                        allChecked = true;
                        adapter.setAllDownloadSelected(true);
                    }
                }
                break;
            case R.id.text_down:
                // Downloading goes ahead only with a non-empty selection on an existing adapter.
                // Otherwise the user is prompted to choose audio first.
                if (adapter != null && adapter.selectedItems != null && adapter.selectedItems.size() > 0) {
                    Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
                        @Override
                        public void onGranted() {
                            // 权限允许过了-可以做一些操作
                            DownloadManager.handleDownloadList(adapter.selectedItems);
                            DownloadManager.checkNetworkAndDownload(DownActivity.this, BaseActivity.toastManager);
                            adapter.markDownloaded(adapter.selectedItems);
                            adapter.selectedItems = null;
                            ToastUtils.showShort(DownActivity.this, "已添加到下载列表");
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            ToastUtils.showShort(DownActivity.this, "请");
                            // 权限被拒绝
                            // permissions 被拒绝的权限集合
                        }
                    });
                } else {
                    ToastUtils.showShort(this, "请选择未下载的音频！");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);
        // The load is requested only after setContentView, because the presenter's callbacks write
        // into the views of this layout.
        presenter.downloadAll();
    }

    @Override
    public void showLoading() {
        // Reads cate_name from the first story, so it expects storyList to be non-empty by the
        // time this callback runs.
        header_title.setText(presenter.storyList.get(0).get("cate_name").toString());
        header_text_right.setTextColor(getResources().getColor(R.color.text_color_333333));
        header_text_right.setText("我的下载");
        header_text_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadStarted() {
        // Resets select-all and empties the current selection list in place, keeping the same list
        // object on the adapter.
        if (adapter != null) {
            allChecked = false;
            if (adapter.selectedItems != null) {
                adapter.selectedItems.clear();
            }
        }
    }

    @Override
    public void onMessage(Payload payload) {
        super.onMessage(payload);
        // Any of the four delete keys triggers the refresh. The list is only re-tagged when the
        // adapter has data.
        if (payload.getKey().equals("UI_DOWN_DELETE") || payload.getKey().equals("UI_DOWN_DELETE_CATE") ||
                payload.getKey().equals("UI_DOWN_DELETE_LOADING") || payload.getKey().equals("UI_DOWN_DELETE_ALL")) {
            if (adapter.data != null && adapter.data.size() > 0) {
                // 删除后刷新下载状态
                adapter.initDownloadTags();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showStory(String story_num, String start_num, String end_num) {
        // story_num goes to its own label, and the chosen range is shown as "选集（start-end）" on the
        // selector.
        text_story_num.setText(story_num);
        text_select.setText("选集（" + start_num + "-" + end_num + "）");
    }

    @Override
    public void showEpisodeRange(Integer integer) {
        ArrayList<HashMap<String, Object>> list;
        // A null argument means the default first page: indices 0 through 49 when there are 50 or
        // more stories, otherwise the presenter's own list object itself, with no copy made.
        if (integer == null) {
            if (presenter.storyList.size()>=50){
                list = new ArrayList<>();
                for (int i = 0; i < presenter.storyList.size(); i++) {
                    HashMap<String, Object> map = presenter.storyList.get(i);
                    if (i <= 49) {
                        list.add(map);
                    }
                }
            }else {
                list = presenter.storyList;
            }
        } else {
            list = new ArrayList<>();
            // Builds a window of at most 50 stories starting at the 1-based episode number
            // "integer". For example, 51 gives indices 50..99. The loop already starts at integer
            // - 1, so only the upper bound in beforeEnd removes anything.
            for (int i = integer - 1; i < presenter.storyList.size(); i++) {
                boolean fromStart = i >= integer - 1;
                boolean beforeEnd = i < (integer - 1) + 50;
                if (fromStart & beforeEnd) {
                    list.add(presenter.storyList.get(i));
                }
            }
        }
        // The layout manager, decoration and adapter are built again on every call. The new
        // DownloadAdapter starts from the given list, so the previous adapter and its selection
        // are replaced.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SpaceItemDecoration decoration = new SpaceItemDecoration(0);
        rv_story_ls.addItemDecoration(decoration);
        rv_story_ls.setHasFixedSize(true);
        rv_story_ls.setLayoutManager(layoutManager);
        adapter = new DownloadAdapter(list, presenter);
        rv_story_ls.setAdapter(adapter);
    }
}
