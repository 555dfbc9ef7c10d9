/*
 * Supplies a grid view with one cell per map in the list, each showing the map's "image" URL
 * through Glide and opening a category route when tapped. getView builds a fresh cell on every
 * call, loads the image with full disk caching and a rounded-corner transform of radius 0, and
 * attaches a click handler that sends opentype "cate" with the row's "name" and "detail_id"
 * through AppRouter.openWithThrottle.
 */
package com.evrolia.gxdd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import java.util.HashMap;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private List<HashMap<String, Object>> items;

	public GridAdapter(List<HashMap<String, Object>> items) {

		this.items = items;
	}

	@Override
	public int getCount() {
        // A null list is reported as an empty grid rather than failing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = LayoutInflater.from(BaseApp.context).inflate(R.layout.class_age_gridview_item, null);

        ImageView icon = (ImageView) vi.findViewById(R.id.img_title);
        // The image load has its own try, so a missing "image" entry, whose toString throws, is
        // only logged and the cell is still returned without a picture.
        try {
            String image = this.items.get(position).get("image").toString();
            Glide.with(BaseApp.context)
                    .load(image == null ? "" : image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .bitmapTransform(new RoundedCornersTransform(BaseApp.context, 0))
                    .into(icon);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        // name and detail_id are turned into strings here and captured by the click handler, so a
        // later change to the map does not alter an already bound cell.
        final String name = this.items.get(position).get("name").toString();
        final String detailId = this.items.get(position).get("detail_id").toString();
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> para = new HashMap<String, Object>();
                para.put("opentype","cate");
                para.put("name",name);
                para.put("detail_id",detailId);
                AppRouter.openWithThrottle(BaseApp.context, para);
            }
        });
        return vi;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
