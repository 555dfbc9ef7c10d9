/*
 * Connects a SexAndAgeActivity to its nine views and its click handler. The constructor looks up
 * each view by id. The four clickable views (skip text, boy and girl images, birthday field) are
 * also kept in fields here and given a debouncing listener that calls the activity's onClick.
 * unbind clears every activity field, removes those four listeners and throws if it runs a second
 * time.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class SexAndAgeActivity_ViewBinding implements Unbinder {
  private SexAndAgeActivity target;

  /**
   * These four view fields exist only so that unbind can detach their listeners.
   */
  private View viewHeaderTextRight;

  private View viewImgBoy;

  private View viewImgGirl;

  private View viewTextBirthday;

  public SexAndAgeActivity_ViewBinding(final SexAndAgeActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and then cast, so the same instance serves as both the field
    // value and the view that owns the listener.
    view = Utils.findRequiredView(source, R.id.header_text_right, "field 'header_text_right' and method 'onClick'");
    target.header_text_right = Utils.castView(view, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    viewHeaderTextRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_boy, "field 'img_boy' and method 'onClick'");
    target.img_boy = Utils.castView(view, R.id.img_boy, "field 'img_boy'", ImageView.class);
    viewImgBoy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.img_boy_icon = Utils.findRequiredViewAsType(source, R.id.img_boy_icon, "field 'img_boy_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_girl, "field 'img_girl' and method 'onClick'");
    target.img_girl = Utils.castView(view, R.id.img_girl, "field 'img_girl'", ImageView.class);
    viewImgGirl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.img_girl_icon = Utils.findRequiredViewAsType(source, R.id.img_girl_icon, "field 'img_girl_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_birthday, "field 'text_birthday' and method 'onClick'");
    target.text_birthday = Utils.castView(view, R.id.text_birthday, "field 'text_birthday'", TextView.class);
    viewTextBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // text_btn_complete gets no listener here; the activity sets one after a valid birthday is
    // picked.
    target.text_btn_complete = Utils.findRequiredViewAsType(source, R.id.text_btn_complete, "field 'text_btn_complete'", TextView.class);
    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
  }

  @Override
  public void unbind() {
    SexAndAgeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    this.target = null;

    target.header_text_right = null;
    target.img_boy = null;
    target.img_boy_icon = null;
    target.img_girl = null;
    target.img_girl_icon = null;
    target.text_birthday = null;
    target.text_btn_complete = null;
    target.header_back = null;
    target.header_title_big = null;

    // Removing the listeners means the views no longer hold the listeners that refer to the
    // activity.
    viewHeaderTextRight.setOnClickListener(null);
    viewHeaderTextRight = null;
    viewImgBoy.setOnClickListener(null);
    viewImgBoy = null;
    viewImgGirl.setOnClickListener(null);
    viewImgGirl = null;
    viewTextBirthday.setOnClickListener(null);
    viewTextBirthday = null;
  }
}
