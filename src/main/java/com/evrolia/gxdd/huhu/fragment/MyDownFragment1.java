/*
 * Shows the download records returned for tag "4" as a list of groups, where each group is an
 * ArrayList holding the records that share a cate_id and vip type value. groupByCategory builds
 * the groups once in onCreateView. After that, onMessage keeps the adapter's list in step with bus
 * events: a finished download is filed into its group through addDownload, and a delete removes
 * one record, every group of one cate_id, or everything. layout_default is toggled as the
 * placeholder for an empty list.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.adapter.AlbumAdapter;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDownFragment1 extends HeaderPageFragment {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.layout_default)
    public RelativeLayout layout_default;

    /**
     * Outer list of groups handed to AlbumAdapter. It stays null until groupByCategory runs, and
     * that method always leaves it non-null.
     */
    private ArrayList<Object> groups = null;

    /**
     * Created in onCreateView only after the bus registration, so an event posted between the two
     * finds it null; onMessage checks for that.
     */
    private AlbumAdapter adapter;

    /**
     * Returned by ButterKnife.bind and released in onDestroy; a second unbind call throws
     * IllegalStateException.
     */
    private Unbinder unbinder;

    public static MyDownFragment1 newInstance() {

        return new MyDownFragment1();

    }

    @Override
    public View getScrollableView() {
        // Returns the bound RecyclerView, which is null before onCreateView binds it and after
        // onDestroy unbinds it.
        return recyclerView;
    }


    /**
     * 下载逻辑：
     * 1、判断之前是否下载过
     * 2、判断是否在同一分类下载
     */
    public void addDownload(HashMap<String, Object> map){

        // 标识是否同一分类下载
        boolean hasDownloaded=false;

        // 判断是否有下载过
        if(adapter.data.size()==0){
            // With no groups yet, the flag stays false and a new one-record group is created
            // below.
            LogUtil.logLong("之前没有下载过");
            hasDownloaded=false;
        }else {

            // 默认视为已有对应分类，遇到不匹配的分类时置为false
            hasDownloaded=true;
            // Walks the groups in order and compares the new record against each group's index-0
            // record; the incoming values are turned to strings before the comparison.
            for(int i=0;i<adapter.data.size();i++){
                ArrayList<HashMap<String, Object>> other_data = (ArrayList<HashMap<String, Object>>)adapter.data.get(i);
                // An empty group takes the record without any key check, and the loop carries on
                // to the next group.
                if(other_data.size()<1){
                    // 该分类为空，直接加入
                    ((ArrayList<HashMap<String, Object>>)adapter.data.get(i)).add(map);
                }else {
                    // Example: a new record with cate_id 7 and vip type 1 meets a group starting
                    // with cate_id 7 and vip type 0; the second test fails, the flag is cleared
                    // and the search moves on.
                    if(other_data.get(0).get("cate_id").equals(map.get("cate_id").toString())){
                        if(other_data.get(0).get(Constants.vipTypeKey).equals(map.get(Constants.vipTypeKey).toString())){
                            // 存在，是同一分类
                            ((ArrayList<HashMap<String, Object>>)adapter.data.get(i)).add(map);
                            // 标识重置
                            hasDownloaded=true;
                            // Stopping here keeps the flag true, so no extra group is made below.
                            break;
                        }
                    }
                    // A non-matching group clears the flag, and only a later match followed by
                    // break sets it true again.
                    hasDownloaded=false;
                }
            }

        }

        // 如果不同同一分类，则新增一条
        if(!hasDownloaded){

            // Starts a new one-record group at the end of the outer list.
            ArrayList<HashMap<String, Object>> itemlist=new ArrayList<>();
            itemlist.add(map);
            adapter.data.add(itemlist);

        }

        // A full refresh, because the record may have joined an existing group or started a new
        // one.
        adapter.notifyDataSetChanged();

    }

    /**
     * 下载记录按类别分类显示
     */
    public void groupByCategory(){

        // 将key相同的归类到一起
        ArrayList<HashMap<String, Object>> data=DownloadHelper.getDownloadMapsByTag("4");
        // Keyed by cate_id and vip type, matching addDownload, so two vip types in one category
        // get separate groups here.
        HashMap<String, Object> mapCate=null;
        // A null or empty query leaves mapCate null, and groups is set to an empty list instead.
        if(data!=null&&data.size()>0){

            for (int i=0;i<data.size();i++){
                // The map is created lazily, on the first row.
                if(mapCate==null){
                    mapCate=new HashMap<String, Object>();
                }
                // The key joins cate_id and vip type with "|". Example: rows (5,0), (5,1), (5,0)
                // give the keys "5|0" and "5|1", so two groups with two rows and one row.
                String cateKey=data.get(i).get("cate_id").toString()+"|"+data.get(i).get(Constants.vipTypeKey);
                if(!mapCate.containsKey(cateKey)){
                    ArrayList<HashMap<String, Object>> itemlist=new ArrayList<>();
                    itemlist.add(data.get(i));
                    // 新增
                    mapCate.put(cateKey,itemlist);
                }else{
                    // Appends to the existing group; the put only stores the same list object
                    // again.
                    ArrayList<HashMap<String, Object>> itemlist=(ArrayList<HashMap<String, Object>>)mapCate.get(cateKey);
                    itemlist.add(data.get(i));
                    // 存在，追加
                    mapCate.put(cateKey,itemlist);
                }
            }

        }else{
            // Guarantees groups is non-null, which onCreateView relies on when it reads the size.
            groups = new ArrayList<Object>();
        }

        //遍历Map:利用entrySet
        if(mapCate != null){

            // Groups come out in HashMap iteration order, which need not match the row order of
            // the query.
            for (Map.Entry<String,Object> entry : mapCate.entrySet()) {

                String key=entry.getKey();
                Object value=entry.getValue();

                // A groups list left by an earlier call is appended to, not replaced.
                if(groups==null){
                    groups = new ArrayList<Object>();
                    groups.add(value);
                }else {
                    groups.add(value);
                }

            }

        }
    }

    /**
     * Registers on the bus first, then binds the views, builds the groups and attaches an
     * AlbumAdapter over them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册
        EventBus.getDefault().register(MyDownFragment1.this);
        View view=inflater.inflate(R.layout.item_mydown1, container, false);
        // ButterKnife.bind fills the @BindView fields through MyDownFragment1_ViewBinding, so
        // recyclerView and layout_default may only be used after this line.
        unbinder= ButterKnife.bind(this,view);

        // 设置数据
        groupByCategory();

        // 设置适配器
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the RecyclerView's
        // own size.
        recyclerView.setHasFixedSize(true);

        // groups cannot be null here, because groupByCategory assigns it on its first call.
        if(groups.size()<1){
            layout_default.setVisibility(View.VISIBLE);
        }else{
            layout_default.setVisibility(View.GONE);
        }

        adapter=new AlbumAdapter(groups);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Leaves the bus so no further event reaches this fragment, then clears the bound view fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销
        EventBus.getDefault().unregister(MyDownFragment1.this);

        unbinder.unbind();
    }

    /**
     *  接收本地数据事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload payload) {

        // 下载完成，新增一条
        if (payload.getKey().equals("UI_DOWN_END")){

            // ThreadMode.POSTING runs this handler on whatever thread posted the event.
            if(adapter!=null) {

                // value1 is expected to be a HashMap record; addDownload files it into a matching
                // group or a new one.
                final HashMap<String,Object> item=(HashMap<String,Object>)payload.getValue1();
                addDownload(item);

                layout_default.setVisibility(View.GONE);
            }
        }

        // 单条数据删除
        if(payload.getKey().equals("UI_DOWN_DELETE")){

            if(adapter!=null){

                final HashMap<String,Object> item=(HashMap<String,Object>)payload.getValue1();

                List<Object> data=adapter.data;
                if(data!=null){
                    if(data.size()>0){
                        // Searches the groups from the end for one whose first record has the
                        // item's cate_id and vip type; only that group is changed.
                        for(int i=adapter.data.size()-1;i>=0;i--){
                            ArrayList<HashMap<String, Object>> other_data = (ArrayList<HashMap<String, Object>>)adapter.data.get(i);
                            // Reading get(0) relies on no group being empty, which the removal
                            // below keeps true for this path. remove(item) matches by HashMap
                            // entry equality.
                            if(item != null && other_data.get(0).get("cate_id").equals(item.get("cate_id").toString())
                                    && other_data.get(0).get(Constants.vipTypeKey).equals(item.get(Constants.vipTypeKey).toString())){
                                ((ArrayList<HashMap<String, Object>>)adapter.data.get(i)).remove(item);
                                // An emptied group is dropped from the outer list.
                                if(((ArrayList<HashMap<String, Object>>)adapter.data.get(i)).size()<1){
                                    adapter.data.remove(i);
                                }
                                adapter.notifyDataSetChanged();
                                // Only the first matching group found from the end is touched.
                                break;
                            }
                        }
                    }

                    // Checked even when no group matched, so the placeholder reflects the current
                    // list.
                    if(adapter.data.size()<1){

                        layout_default.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

        // 单个分类下对应的全部删除
        if(payload.getKey().equals("UI_DOWN_DELETE_CATE")){

            if(adapter!=null){

                final HashMap<String,Object> item=(HashMap<String,Object>)payload.getValue1();

                List<Object> data=adapter.data;
                if(data!=null){
                    if(data.size()>0){
                        for(int i=adapter.data.size()-1;i>=0;i--){
                            ArrayList<HashMap<String, Object>> other_data = (ArrayList<HashMap<String, Object>>)adapter.data.get(i);
                            // deleteCateDownloads removes every row of the cate_id, so each of its
                            // groups (one per vip type) goes; walking backwards keeps indexes valid.
                            if(item != null && other_data.get(0).get("cate_id").equals(item.get("cate_id").toString())){
                                adapter.data.remove(i);

                                // Refreshes after each removed group, since one pass can remove
                                // several.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                if(adapter.data.size()<1){

                    layout_default.setVisibility(View.VISIBLE);
                }

            }

        }

        // 全部删除
        if(payload.getKey().equals("UI_DOWN_DELETE_ALL")){
            if(adapter!=null){
                // Drops every group, so the size check below always shows the placeholder.
                adapter.data.clear();
                adapter.notifyDataSetChanged();

                LogUtil.logLong("======================删除啊！！！！！！！");

                if(adapter.data.size()<1){
                    layout_default.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
