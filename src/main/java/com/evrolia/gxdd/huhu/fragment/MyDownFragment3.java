/*
 * Lists the rows DownloadHelper returns for tag "2-3" and offers a start-all/pause-all button and
 * a delete-all button. loadDownloads creates the adapter, so it must run before updatePlayButton
 * and the click handlers, which read adapter.data. Bus events update progress on rows, remove rows
 * that finish or are deleted, and re-sync the play button after a finish. The static playState
 * records which action the play button offers and is shared by every instance of this fragment.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.DownloadManager;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.adapter.StoryDownloadAdapter;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDownFragment3 extends HeaderPageFragment {

    @BindView(R.id.layout_down_top)
    public RelativeLayout layout_down_top;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.layout_default)
    public RelativeLayout layout_default;

    @BindView(R.id.layout_down_play)
    public LinearLayout layout_down_play;

    @BindView(R.id.layout_down_delete)
    public LinearLayout layout_down_delete;

    @BindView(R.id.img_down_play)
    public ImageView img_down_play;

    @BindView(R.id.img_down_delete)
    public ImageView img_down_delete;

    @BindView(R.id.text_down_play)
    public TextView text_down_play;

    // 1 下载中（按钮显示全部暂停），0 已暂停（按钮显示全部开始）
    public static int playState = 1;

    /**
     * Created by loadDownloads; each call replaces it with a new adapter.
     */
    private StoryDownloadAdapter adapter;

    private Unbinder unbinder;

    public static MyDownFragment3 newInstance() {

        return new MyDownFragment3();

    }

    /**
     * playState ends as 1 only when the list is non-empty and the tag "2" query is non-null; every
     * other case, including a non-null tag "3" result alone, gives 0. Each branch also sets the
     * matching icon and label.
     */
    private void updatePlayButton(){

        List<HashMap<String, Object>> data=adapter.data;

        if(data!=null&&data.size()>0){

            // Example: tag "2" null with tag "3" non-null skips this branch and lands in the third
            // case below, giving playState 0.
            if(DownloadHelper.getDownloadMapsByTag("2")==null&&DownloadHelper.getDownloadMapsByTag("3")==null){

                // 已经下载完成
                playState=0;
                img_down_play.setImageResource(R.mipmap.ic_play1_no);
                text_down_play.setText("全部开始");

            }else{

                // 属于下载中标签，刷新和更新播放按钮

                // 获取正在缓存的数据
                if(DownloadHelper.getDownloadMapsByTag("2")!=null&&DownloadHelper.getDownloadMapsByTag("3")!=null){

                    playState=1;
                    img_down_play.setImageResource(R.mipmap.ic_pause1_no);
                    text_down_play.setText("全部暂停");

                }else if(DownloadHelper.getDownloadMapsByTag("2")!=null&&DownloadHelper.getDownloadMapsByTag("3")==null){

                    playState=1;
                    img_down_play.setImageResource(R.mipmap.ic_pause1_no);
                    text_down_play.setText("全部暂停");

                } else if(DownloadHelper.getDownloadMapsByTag("2")==null&&DownloadHelper.getDownloadMapsByTag("3")!=null){

                    // 暂停状态
                    playState=0;
                    img_down_play.setImageResource(R.mipmap.ic_play1_no);
                    text_down_play.setText("全部开始");

                }else{

                    // 暂停状态
                    playState=0;
                    img_down_play.setImageResource(R.mipmap.ic_play1_no);
                    text_down_play.setText("全部开始");

                }
            }

        }else{
            // An empty list always offers start-all.
            playState=0;
            img_down_play.setImageResource(R.mipmap.ic_play1_no);
            text_down_play.setText("全部开始");
        }
    }

    /**
     * 全部开始 / 全部暂停 切换
     */
    private void bindPlayClick(){
        // Bound once in onCreateView; the listener reads adapter at click time, so it sees any
        // adapter later made by loadDownloads.
        layout_down_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows a toast and returns when nothing is listed, leaving playState and the
                // downloads untouched.
                if(adapter.data==null||adapter.data.size()<1){
                    ToastUtils.showShort(getContext(),"请先添加下载内容");
                    return;
                }

                // The icon, label and playState switch first, and then DownloadManager is asked to
                // pause or resume.
                if(playState==1){

                    playState=0;
                    img_down_play.setImageResource(R.mipmap.ic_play1_no);
                    text_down_play.setText("全部开始");
                    DownloadManager.pauseDownloads();

                }else{

                    // 开始
                    playState=1;
                    img_down_play.setImageResource(R.mipmap.ic_pause1_no);
                    text_down_play.setText("全部暂停");
                    // resumeDownloads takes a Context, read from the fragment when the click
                    // happens.
                    DownloadManager.resumeDownloads(getContext());
                }
            }
        });
    }

    /**
     * 删除处理
     */
    private void bindDeleteClick(){
        layout_down_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Downloads are paused before their rows are deleted, and the list is emptied
                // afterwards.
                DownloadManager.pauseDownloads();
                DownloadHelper.deleteLoadingDownloads();

                // 清空列表
                if(adapter!=null&&adapter.data.size()>0){
                    adapter.data.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtils.showShort(getContext(),"删除成功");
                }

            }
        });
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * 重新加载下载数据
     */
    public void loadDownloads(){

        // A null query becomes an empty list below, so the adapter never gets null.
        ArrayList<HashMap<String, Object>> data=DownloadHelper.getDownloadMapsByTag("2-3");

        if(data==null){
            data=new ArrayList<HashMap<String, Object>>();
        }

        // 设置适配器
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // 这里修改一个动画问题
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // An empty result hides layout_down_top and shows the placeholder; a non-empty one does
        // the reverse.
        if(data.size()<1){

            layout_down_top.setVisibility(View.GONE);
            layout_default.setVisibility(View.VISIBLE);
        }else{

            layout_down_top.setVisibility(View.VISIBLE);
            layout_default.setVisibility(View.GONE);
        }

        adapter=new StoryDownloadAdapter(data);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册
        EventBus.getDefault().register(MyDownFragment3.this);
        View view=inflater.inflate(R.layout.item_mydown3, container, false);
        unbinder= ButterKnife.bind(this,view);

        // Must precede updatePlayButton, which dereferences adapter.data.
        loadDownloads();

        updatePlayButton();

        // 绑定播放
        bindPlayClick();

        // 删除按钮
        bindDeleteClick();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views, then unregisters from the bus.
        unbinder.unbind();
        // 注销
        EventBus.getDefault().unregister(MyDownFragment3.this);

    }

    /**
     *  接收本地数据事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload payload) {

        // A null payload is ignored. The keys are distinct, so at most one branch below acts.
        if(payload!=null){

            // 开始准备缓存
            if (payload.getKey().equals("UI_DOWN_START")){

                if (adapter != null) {
                    // value1 is the record map the adapter uses to locate and update the row.
                    adapter.updateProgress((HashMap<String, Object>) payload.getValue1());
                }
            }

            // 正在缓存中
            if (payload.getKey().equals("UI_DOWN_LOADING")){

                if (adapter != null) {
                    adapter.refreshProgress((HashMap<String, Object>) payload.getValue1());
                }
            }

            // 缓存完成
            if(payload.getKey().equals("UI_DOWN_END")){

                if (adapter != null) {
                    // A finished record leaves this list. The button is then recomputed, because
                    // the tag "2" and "3" queries may have changed.
                    adapter.removeItem((HashMap<String, Object>) payload.getValue1());

                    // 更新按钮状态
                    updatePlayButton();

                    // An emptied list hides layout_down_top and shows the placeholder.
                    if (adapter.data.size() < 1) {


                        layout_down_top.setVisibility(View.GONE);
                        layout_default.setVisibility(View.VISIBLE);

                    }
                }

            }

            // 单个删除
            if(payload.getKey().equals("UI_DOWN_DELETE")){

                if(adapter!=null){
                    // Removes the deleted record's row but leaves the play button state as it was.
                    adapter.removeItem((HashMap<String, Object>) payload.getValue1());

                    if (adapter.data.size() < 1) {

                        layout_down_top.setVisibility(View.GONE);
                        layout_default.setVisibility(View.VISIBLE);

                    }
                }

            }

            // 全部删除：此处不做处理
            if(payload.getKey().equals("UI_DOWN_DELETE_ALL")){
            }

        }
    }

}
