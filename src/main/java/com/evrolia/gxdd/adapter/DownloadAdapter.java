/*
 * Shows a download picker list where each item map carries a downTag string: "1" ticked, "0"
 * unticked, and "2", "3" or "4" locked. The constructor seeds the tags from stored download
 * records, matching by title. toggleDownload and setAllDownloadSelected flip "0" and "1" and keep
 * selectedItems in step, and markDownloaded locks items as "2". Each of those three methods ends
 * with notifyDataSetChanged, so convert redraws the checkboxes from the tags.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadAdapter extends com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter<HashMap<String, Object>,
        com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder> {

    /**
     * Public and null until the first toggle or select-all creates it. Entries are the same map
     * objects held in data or passed to toggleDownload, not copies.
     */
    public ArrayList<HashMap<String, Object>> selectedItems;

    /**
     * Seeds every item's downTag before the first bind, since convert reads downTag with no null
     * check.
     */
    public DownloadAdapter(List<HashMap<String, Object>> d, com.evrolia.gxdd.presenter.DownloadPresenter downloadPresenter) {
        super(R.layout.item_down, d);
        initDownloadTags();
    }


    @Override
    protected void convert(com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, HashMap<String, Object> m, int position) {

        // A missing image, introduction or size falls back to an empty string, but title has no
        // fallback, so every item needs one. The trial badge shows only when istry's string form
        // is "1".
        holder.setImageUrl(R.id.img_title, m.get("image")==null?"":m.get("image").toString(),R.drawable.load_default_icon,4);
        holder.setText2(R.id.text_title, m.get("title").toString());
        holder.setText2(R.id.text_from_cate, m.get("introduction")==null?"":m.get("introduction").toString());
        holder.setText2(R.id.text_size, m.get("size")==null?"": m.get("size").toString());
        holder.setVisible(R.id.img_istry, m.get("istry")==null?false:(m.get("istry").toString().equals("1")));
        holder.setVisible(R.id.text_progress, false);

        // downTag "2", "3" and "4" all show the locked checkbox; "1" is ticked and "0" is
        // unticked. The checkbox's checked state shows those two.
        if (m.get("downTag").toString().equals("2") || m.get("downTag").toString().equals("3") || m.get("downTag").toString().equals("4")){
            holder.setBackgroundResource2(R.id.checkBox, R.mipmap.ic_checkbox_sel3);
        }else if (m.get("downTag").toString().equals("1")){
            holder.setBackgroundResource2(R.id.checkBox, R.drawable.checkbox_style1);
            holder.setChecked(R.id.checkBox, "1");
        }else if (m.get("downTag").toString().equals("0")){
            holder.setBackgroundResource2(R.id.checkBox, R.drawable.checkbox_style1);
            holder.setChecked(R.id.checkBox, "0");
        }

        // The whole row and the checkbox area toggle the same item, so a tap anywhere in the row
        // flips it.
        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDownload(holder, m);
            }
        });

        holder.findView(R.id.layout_checkBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDownload(holder, m);
            }
        });

    }

    /**
     * 根据下载记录,标记数据源中各项的下载状态
     */
    public void initDownloadTags(){
        // Every item is reset to "0", then takes the downTag of each stored record with the same
        // title. The inner loop has no break, so the last matching record wins: records tagged "3"
        // then "2" for one title leave it at "2". A null or empty record list leaves every item at
        // "0".
        if (selectedItems!=null){
            selectedItems.clear();
        }
        ArrayList<HashMap<String, Object>> downs = com.evrolia.gxdd.base.database.DownloadHelper.getDownloadMapsByTag("2-3-4");
        if (downs != null) {
            if (downs.size()>0) {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("downTag", "0");
                    for (int j = 0; j < downs.size(); j++) {
                        if (data.get(i).get("title").toString().equals(downs.get(j).get("title").toString())) {
                            data.get(i).put("downTag", downs.get(j).get("downTag").toString());
                        }
                    }
                }
            }else{
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("downTag", "0");
                }
            }
        }else{
            for (int i = 0; i < data.size(); i++) {
                data.get(i).put("downTag", "0");
            }
        }

    }

    /**
     * 设置是否选中全部下载
     * @param pass true 全选, false 取消全选
     */
    public void setAllDownloadSelected(boolean pass){
        // Locked items keep their tag and are never added to the list. For tags "0", "2", "1"
        // select-all gives "1", "2", "1" with the first and third maps selected. Deselect-all
        // resets only the unlocked items to "0".
        if (pass){
            if (selectedItems!=null){
                selectedItems.clear();
            }
            // The old list was cleared first, so anyone still holding the previous reference also
            // sees it empty.
            selectedItems = new ArrayList<>();
            for (int i=0;i<data.size();i++){
                if (!data.get(i).get("downTag").toString().equals("2") && !data.get(i).get("downTag").toString().equals("3") && !data.get(i).get("downTag").toString().equals("4")){
                    data.get(i).put("downTag", "1");
                    selectedItems.add(data.get(i));
                }
            }
            com.evrolia.gxdd.base.util.LogUtil.logLong("=========添加全部下载：" + selectedItems.size());
        }else{
            if (selectedItems!=null){
                selectedItems.clear();
                com.evrolia.gxdd.base.util.LogUtil.logLong("=========删除全部下载");
            }
            for (int i=0;i<data.size();i++) {
                if (!data.get(i).get("downTag").toString().equals("2") && !data.get(i).get("downTag").toString().equals("3") && !data.get(i).get("downTag").toString().equals("4")) {
                    data.get(i).put("downTag", "0");
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 单项下载的勾选状态切换
     *
     */
    public void toggleDownload(final com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, final HashMap<String, Object> m){

        if (selectedItems==null){
            selectedItems = new ArrayList<>();
        }
        // Items are matched by title, not by identity. Only the first unlocked match changes, and
        // then the loop stops; a locked item with the same title is passed over.
        for (int j=0;j<data.size();j++){
            if (data.get(j).get("title").toString().equals(m.get("title").toString())){
                if (!data.get(j).get("downTag").toString().equals("2") && !data.get(j).get("downTag").toString().equals("3") && !data.get(j).get("downTag").toString().equals("4")){
                    if (data.get(j).get("downTag").toString().equals("1")){
                        data.get(j).put("downTag","0");
                        // List.remove compares maps with equals, which for HashMap means equal
                        // contents, so the first content-equal map is removed.
                        selectedItems.remove(m);
                    }else{
                        data.get(j).put("downTag","1");
                        com.evrolia.gxdd.base.util.LogUtil.logLong("添加下载===" + m.get("title").toString());
                        selectedItems.add(m);
                    }
                    break;

                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * 根据已下载列表,标记数据源中已下载的项
     * @param d 已下载的项
     */
    public void markDownloaded(ArrayList<HashMap<String, Object>> d){
        // Every item whose title appears in d becomes "2", even one ticked as "1"; selectedItems
        // is left as it was.
        for (int i=0;i<this.data.size();i++){
            for (int j=0;j<d.size();j++){
                if (d.get(j).get("title").toString().equals(this.data.get(i).get("title").toString())) {
                    this.data.get(i).put("downTag", "2");
                }
            }
        }
        notifyDataSetChanged();
    }

}
