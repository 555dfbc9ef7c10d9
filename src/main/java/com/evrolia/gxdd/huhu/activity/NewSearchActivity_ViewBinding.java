/*
 * Connects a NewSearchActivity to its layout. The constructor finds eighteen views by id and
 * stores them in the activity's fields. It also attaches a click listener to eight views, and each
 * listener forwards the click to the activity's onClick. Four of the clickable views are also
 * stored as fields, while header_back, text_cancel, img_edt_delete and layout_top are kept only in
 * this class. unbind() clears the activity's fields, detaches every listener, and may run only
 * once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.huhu.view.GridViewForScrollView;
import com.evrolia.gxdd.huhu.view.WordWrapView;
import com.evrolia.gxdd.widget.view.CustomeEditText;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

import pl.droidsonroids.gif.GifImageView;

public class NewSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind().
   */
  private NewSearchActivity target;

  /**
   * Each view that received a listener is kept in its own field so that unbind() can remove that
   * listener.
   */
  private View imgDeleteView;

  private View headerBackView;

  private View llHeaderSearchView;

  private View imgEdtDeleteView;

  private View textCancelView;

  private View textSearchView;

  private View vBgGrayView;

  private View layoutTopView;

  public NewSearchActivity_ViewBinding(final NewSearchActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup before the view is cast and stored.
    View view;
    target.header_etext_search = Utils.findRequiredViewAsType(source, R.id.header_etext_search, "field 'header_etext_search'", CustomeEditText.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    target.wordWrapView = Utils.findRequiredViewAsType(source, R.id.wordWrapView, "field 'wordWrapView'", WordWrapView.class);
    target.wordWrapView2 = Utils.findRequiredViewAsType(source, R.id.wordWrapView2, "field 'wordWrapView2'", WordWrapView.class);
    target.gv_hot_gridView = Utils.findRequiredViewAsType(source, R.id.gv_hot_gridView, "field 'gv_hot_gridView'", GridViewForScrollView.class);
    // For a view that is both a field and a click target, the view is looked up once and then cast
    // for the field, so one lookup serves both purposes.
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'img_delete' and method 'onClick'");
    target.img_delete = Utils.castView(view, R.id.img_delete, "field 'img_delete'", ImageView.class);
    imgDeleteView = view;
    // Butter Knife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.my_scrollView = Utils.findRequiredViewAsType(source, R.id.my_scrollView, "field 'my_scrollView'", MyScrollView.class);
    target.rl_search_result = Utils.findRequiredViewAsType(source, R.id.rl_search_result, "field 'rl_search_result'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.text_search, "field 'text_search' and method 'onClick'");
    target.text_search = Utils.castView(view, R.id.text_search, "field 'text_search'", TextView.class);
    textSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.header_big = Utils.findRequiredViewAsType(source, R.id.header_big, "field 'header_big'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_header_search, "field 'll_header_search' and method 'onClick'");
    target.ll_header_search = Utils.castView(view, R.id.ll_header_search, "field 'll_header_search'", LinearLayout.class);
    llHeaderSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_bg_gray, "field 'v_bg_gray' and method 'onClick'");
    // v_bg_gray is declared as a plain View, so it needs no cast.
    target.v_bg_gray = view;
    vBgGrayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_search_history = Utils.findRequiredViewAsType(source, R.id.ll_search_history, "field 'll_search_history'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PagerSlidingTabStrip.class);
    target.img_search_result_toast = Utils.findRequiredViewAsType(source, R.id.img_search_result_toast, "field 'img_search_result_toast'", GifImageView.class);
    // These four ids are only click targets, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_cancel, "method 'onClick'");
    textCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_edt_delete, "method 'onClick'");
    imgEdtDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_top, "method 'onClick'");
    layoutTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewSearchActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_etext_search = null;
    target.header_title = null;
    target.header_title_big = null;
    target.layout_null = null;
    target.wordWrapView = null;
    target.wordWrapView2 = null;
    target.gv_hot_gridView = null;
    target.img_delete = null;
    target.my_scrollView = null;
    target.rl_search_result = null;
    target.text_search = null;
    target.header_big = null;
    target.ll_header_search = null;
    target.v_bg_gray = null;
    target.ll_search_history = null;
    target.viewPager = null;
    target.tab = null;
    target.img_search_result_toast = null;

    // Each listener captures the activity, so removing the listeners stops the views from keeping
    // a reference to it.
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    textSearchView.setOnClickListener(null);
    textSearchView = null;
    llHeaderSearchView.setOnClickListener(null);
    llHeaderSearchView = null;
    vBgGrayView.setOnClickListener(null);
    vBgGrayView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    textCancelView.setOnClickListener(null);
    textCancelView = null;
    imgEdtDeleteView.setOnClickListener(null);
    imgEdtDeleteView = null;
    layoutTopView.setOnClickListener(null);
    layoutTopView = null;
  }
}
