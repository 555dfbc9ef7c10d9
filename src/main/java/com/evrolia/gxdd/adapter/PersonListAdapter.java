/*
 * Binds personal-menu rows into item_person_my_list views, loading each icon from a URL or a local
 * mipmap, and routes through AppRouter on tap when the row carries an opentype.
 */
package com.evrolia.gxdd.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonListAdapter extends BaseRecyclerAdapter<HashMap<String, Object>,RecyclerViewHolder>{
    public PersonListAdapter(ArrayList<HashMap<String, Object>> datas){
        super(R.layout.item_person_my_list,datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> map, int position) {
        holder.setText2(R.id.name,map.get("name").toString());
        String imgUrl=map.get("image")==null?"":map.get("image").toString();
        // Values starting with http load remotely with a settings icon fallback. Anything else is
        // looked up as a mipmap name, and getIdentifier returns 0 when no such resource exists.
        if(imgUrl.startsWith("http")){
            holder.loadImage(R.id.icon,imgUrl,R.mipmap.icon_white_setting,0);
        }else{
          int  resId = context.getResources().getIdentifier(imgUrl, "mipmap", context.getPackageName());
            ((ImageView)holder.findView(R.id.icon)).setImageResource(resId);
        }


        final String openType;
        final String openVar;
        // Missing opentype or openvar become empty strings, captured as finals for the click
        // listener.
        if (map.get("opentype") != null) {
            openType = map.get("opentype").toString();
        } else {
            openType = "";
        }

        if (map.get("openvar") != null) {
            openVar = map.get("openvar").toString();
        } else {
            openVar = "";
        }
        holder.findView(R.id.rl_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("----",openType+","+ openVar);
                // Rows without an opentype do nothing on tap. Others route with a fresh map
                // holding only those two keys, using the application context.
                if(!openType.isEmpty()){
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("opentype", openType);
                    data.put("openvar", openVar);
                    AppRouter.openWithThrottle(BaseApp.context, data);
                }



            }
        });
    }
    /**
     * Swaps the list reference without notifying the adapter, so callers must refresh the view
     * themselves.
     */
    public void setData(ArrayList<HashMap<String, Object>> datas){
        data=datas;
    }
}
