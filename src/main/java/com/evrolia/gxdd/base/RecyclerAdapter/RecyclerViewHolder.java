/*
 * View holder that caches child-view lookups in a SparseArray keyed by view id. It offers setters
 * that return this, so calls can be chained. Every helper goes through findView, which searches
 * the row view only until an id has been found once. The image helpers use Glide with the context
 * given at construction. loadImage and setImageUrl request drawables at source disk caching.
 * loadBitmap requests a 225x150 bitmap with full disk caching and sets it on the ImageView itself.
 */
package com.evrolia.gxdd.base.RecyclerAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.glide.CircleCrop;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final SparseArray<View> views;
    private View convertView;

    /**
     * The constructor is protected; BaseRecyclerAdapter in the same package creates instances.
     */
    protected RecyclerViewHolder(Context context, View convertView) {
        super(convertView);
        this.context = context;
        this.views = new SparseArray<>();
        this.convertView = convertView;
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * where the caller assigns the result.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null lookup result is stored too, but get() then returns null again, so a missing
            // id is searched for on every call.
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 判断RecyclerViewHolder中是否已缓存该View
     */
    public boolean hasView(int viewId){
        // This reflects only the cache: an id that is in the layout but was never passed to
        // findView reports false.
        return views.get(viewId) != null;
    }

    public RecyclerViewHolder setAnimation2(int viewId, Animation anim) {
        View view = findView(viewId);
        view.setAnimation(anim);

        return this;
    }

    public RecyclerViewHolder setBackgroundColor2(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);

        return this;
    }

    public RecyclerViewHolder setBackgroundResource2(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setChecked(int viewId, String checked) {
        CheckBox view = findView(viewId);
        // "0" unchecks and "1" checks; any other string leaves the state as it is, and a null
        // string throws NullPointerException.
        if (checked.equals("0")) {
            view.setChecked(false);
        } else if (checked.equals("1")){
            view.setChecked(true);
        }
        return this;
    }

    public RecyclerViewHolder setImageResource2(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * A null url is passed on as an empty string. Images are requested at 160x160 with source
     * caching. defaultImageId only picks the branch; the placeholder is always a fixed resource.
     * When taggleStatus is -1 and defaultImageId is 0 or -1, no placeholder is set.
     */
    public RecyclerViewHolder loadImage(int viewId, String url, int defaultImageId, int taggleStatus) {
        ImageView view = findView(viewId);

        if (taggleStatus == -1) {
            if (defaultImageId == 0 || defaultImageId == -1) {
                Glide.with(context).load(url == null ? "" : url).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(160, 160).into(view);
            } else {
                Glide.with(context).load(url == null ? "" : url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.default_user_icon).override(160, 160).into(view);
            }
        } else {
            if (defaultImageId == 0 || defaultImageId == -1) {
                Glide.with(context).load(url == null ? "" : url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.load_default_icon).override(160, 160).into(view);
            } else {
                Glide.with(context).load(url == null ? "" : url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.load_default_icon).override(160, 160).into(view);
            }
        }
        return this;
    }

    public RecyclerViewHolder loadBitmap(final int viewId, int defaultImgId, String url) {
        final ImageView imageView = findView(viewId);
        // 图片宽高为（225*150）
        if (defaultImgId == 0 || defaultImgId == -1) {
            // A defaultImgId of 0 or -1 means no placeholder; any other value is used as the
            // placeholder resource.
            Glide.with(context).load(url).asBitmap().override(225, 150).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Overriding onResourceReady sets the bitmap directly and skips the target's
                    // own handling of the Glide animation.
                    imageView.setImageBitmap(resource);
                }
            });
        } else {
            Glide.with(context).load(url).asBitmap().override(225, 150).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultImgId).into(new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                }
            });
        }
        return this;
    }

    /**
     * kind -1 crops the image to a circle, a positive kind rounds the corners by that many dp, 0
     * leaves it square. A placeholderRes of 0 means none, 1 the default picture (the user icon for
     * a circle), anything else is that resource.
     */
    public RecyclerViewHolder setImageUrl(int viewId, String url, int placeholderRes, int kind) {
        ImageView view = findView(viewId);
        // A null url becomes an empty string before the request is built.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url == null ? "" : url).diskCacheStrategy(DiskCacheStrategy.SOURCE);
        if (placeholderRes == 1) {
            request = request.placeholder(kind == -1 ? R.mipmap.default_user_icon : R.drawable.load_default_icon);
        } else if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        // Any kind below -1 applies no transform, the same as 0.
        if (kind == -1) {
            request = request.bitmapTransform(new CircleCrop(context));
        } else if (kind > 0) {
            request = request.bitmapTransform(new RoundedCornersTransform(context, kind));
        }
        request.into(view);
        return this;
    }

    /**
     * True once the view has been given a fixed width (a layout width of match_parent or
     * wrap_content is not a size).
     */
    public boolean isSized(int viewId) {
        View view = findView(viewId);
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only an explicit pixel width
        // passes the > 0 test.
        return view.getLayoutParams() != null && view.getLayoutParams().width > 0;
    }

    public RecyclerViewHolder setTag(int viewId, String tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    public RecyclerViewHolder setText2(int viewId, CharSequence charSequence) {
        TextView view = findView(viewId);
        view.setText(charSequence);
        return this;
    }

    public RecyclerViewHolder setTextColor2(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);

        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // false uses GONE rather than INVISIBLE, so a hidden view takes up no space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);

        return this;
    }
}
