/*
 * Lists every download record returned for tag "4" in one flat list backed by StoryDeleteAdapter,
 * and keeps that list in step with download bus events. onCreateView registers on the bus, binds
 * the views and loads the records. onMessage then appends finished downloads, or removes a single
 * record, all records of one cate_id and vip type, or everything. layout_default is toggled as the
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
import com.evrolia.gxdd.adapter.StoryDeleteAdapter;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDownFragment2 extends HeaderPageFragment {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.layout_default)
    public RelativeLayout layout_default;

    /**
     * Created in onCreateView after the bus registration. The add, single-delete and delete-all
     * branches check it for null.
     */
    private StoryDeleteAdapter adapter;

    private Unbinder unbinder;

    public static MyDownFragment2 newInstance() {

        return new MyDownFragment2();

    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册
        EventBus.getDefault().register(MyDownFragment2.this);
        View view=inflater.inflate(R.layout.item_mydown2, container, false);
        unbinder= ButterKnife.bind(this,view);

        ArrayList<HashMap<String, Object>> data= DownloadHelper.getDownloadMapsByTag("4");
        // A null query becomes an empty list, so neither the size check nor the adapter sees null.
        if(data==null) data=new ArrayList<HashMap<String, Object>>();

        // 设置适配器
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        if(data.size()<1){
            layout_default.setVisibility(View.VISIBLE);
        }else{
            layout_default.setVisibility(View.GONE);
        }

        adapter=new StoryDeleteAdapter(data);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Clears the bound views and then leaves the bus; unbind throws if it was already called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // 注销
        EventBus.getDefault().unregister(MyDownFragment2.this);

    }

    /**
     *  接收本地数据事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload payload) {

        // 新增一条数据
        if (payload.getKey().equals("UI_DOWN_END")){

            if(adapter!=null) {
                // ThreadMode.POSTING runs this on the posting thread; the finished record is
                // appended to the end of the flat list.
                adapter.data.add((HashMap<String,Object>)payload.getValue1());
                adapter.notifyDataSetChanged();

                layout_default.setVisibility(View.GONE);
            }
        }

        // 单条数据删除
        if(payload.getKey().equals("UI_DOWN_DELETE")&&adapter!=null){
            // List.remove(Object) drops the first record equal by HashMap entry comparison, so the
            // event's map need not be the same instance.
            adapter.data.remove((HashMap<String,Object>)payload.getValue1());

            adapter.notifyDataSetChanged();

            if(adapter.data.size()<1){
                layout_default.setVisibility(View.VISIBLE);
            }
        }

        // 单个分类下对应的全部删除
        if(payload.getKey().equals("UI_DOWN_DELETE_CATE")){

            final HashMap<String,Object> item=(HashMap<String,Object>)payload.getValue1();

            List<HashMap<String, Object>> data=adapter.data;
            if(data!=null){
                if(data.size()>0){
                    // Walking from the end keeps lower indexes valid while records are removed. A
                    // match needs both cate_id and vip type.
                    ArrayList<HashMap<String, Object>> all_data = (ArrayList<HashMap<String, Object>>)adapter.data;
                    for(int i=all_data.size()-1;i>=0;i--){
                        if(item != null && all_data.get(i).get("cate_id").equals(item.get("cate_id").toString())
                                && all_data.get(i).get(Constants.vipTypeKey).equals(item.get(Constants.vipTypeKey).toString())){
                            adapter.data.remove(i);
                        }
                    }

                    // One refresh after the whole pass, not one per removed record.
                    adapter.notifyDataSetChanged();
                }
            }

        }

        // 全部删除
        if(payload.getKey().equals("UI_DOWN_DELETE_ALL")){
            if(adapter!=null){
                adapter.data.clear();
                adapter.notifyDataSetChanged();

                if(adapter.data.size()<1){
                    layout_default.setVisibility(View.VISIBLE);
                }
            }
        }

    }

}
