/*
 * Wires the recording screen's widgets to fields on CommonRecordActivity and sends their clicks to
 * its onClick. The constructor finds each view by id inside source, checks it is the expected
 * widget type and stores it on the activity. Nine views get a debounced listener that forwards the
 * clicked view to the same onClick, which must tell them apart by id. Those nine are also kept
 * here so that unbind can detach their listeners. unbind works once: it clears the activity's view
 * fields, then removes every listener, and a second call throws.
 */
package com.evrolia.gxdd.huhu.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

import pl.droidsonroids.gif.GifImageView;

public class CommonRecordActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; unbind sets it to null, and that null is what makes a
   * second unbind fail.
   */
  private CommonRecordActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other View fields below serve
   * the same purpose.
   */
  private View headerTextRightView;

  private View textAddContentView;

  private View textRecordStatusView;

  private View imgRecordBtnView;

  private View imgRecordAgainBtnView;

  private View imgRecordFinishBtnView;

  private View gifRecordBtnView;

  private View ivWindowView;

  private View headerBackView;

  public CommonRecordActivity_ViewBinding(CommonRecordActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, before it is stored in its own
    // field.
    View view;
    // findRequiredView throws if the id is not in source; the quoted text names the field and
    // method that needed it in that error.
    view = Utils.findRequiredView(source, R.id.header_text_right, "field 'header_text_right' and method 'onClick'");
    // castView fails if the found view is not a TextView, so a layout change to another widget
    // type breaks binding here.
    target.header_text_right = Utils.castView(view, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    headerTextRightView = view;
    // The debouncing listener suppresses rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_add_content, "field 'textAddContent' and method 'onClick'");
    target.textAddContent = Utils.castView(view, R.id.text_add_content, "field 'textAddContent'", TextView.class);
    textAddContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views that only need a field are found and type-checked in one step, and no reference is
    // kept for unbind.
    target.imgRecordTextArrow = Utils.findRequiredViewAsType(source, R.id.img_record_text_arrow, "field 'imgRecordTextArrow'", ImageView.class);
    target.textRecordContent = Utils.findRequiredViewAsType(source, R.id.text_record_content, "field 'textRecordContent'", TextView.class);
    target.sv_text = Utils.findRequiredViewAsType(source, R.id.sv_text, "field 'sv_text'", ScrollView.class);
    target.textRecordTime = Utils.findRequiredViewAsType(source, R.id.text_record_time, "field 'textRecordTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_record_status, "field 'textRecordStatus' and method 'onClick'");
    target.textRecordStatus = Utils.castView(view, R.id.text_record_status, "field 'textRecordStatus'", TextView.class);
    textRecordStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_record_btn, "field 'imgRecordBtn' and method 'onClick'");
    target.imgRecordBtn = Utils.castView(view, R.id.img_record_btn, "field 'imgRecordBtn'", ImageView.class);
    imgRecordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textRecord = Utils.findRequiredViewAsType(source, R.id.text_record, "field 'textRecord'", TextView.class);
    target.textRecordAgain = Utils.findRequiredViewAsType(source, R.id.text_record_again, "field 'textRecordAgain'", TextView.class);
    target.textRecordFinish = Utils.findRequiredViewAsType(source, R.id.text_record_finish, "field 'textRecordFinish'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_record_again_btn, "field 'imgRecordAgainBtn' and method 'onClick'");
    target.imgRecordAgainBtn = Utils.castView(view, R.id.img_record_again_btn, "field 'imgRecordAgainBtn'", ImageView.class);
    imgRecordAgainBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_record_finish_btn, "field 'imgRecordFinishBtn' and method 'onClick'");
    target.imgRecordFinishBtn = Utils.castView(view, R.id.img_record_finish_btn, "field 'imgRecordFinishBtn'", ImageView.class);
    imgRecordFinishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_record_btn, "field 'gifRecordBtn' and method 'onClick'");
    // The layout must use GifImageView under this id, or the cast fails.
    target.gifRecordBtn = Utils.castView(view, R.id.gif_record_btn, "field 'gifRecordBtn'", GifImageView.class);
    gifRecordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_window, "field 'iv_window' and method 'onClick'");
    target.iv_window = Utils.castView(view, R.id.iv_window, "field 'iv_window'", ImageView.class);
    ivWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rl_accompany = Utils.findRequiredViewAsType(source, R.id.rl_accompany, "field 'rl_accompany'", RelativeLayout.class);
    // The back button gets a click listener but no field on the activity.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CommonRecordActivity target = this.target;
    // Reading target into a local first lets this check stop a second unbind before anything else
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_text_right = null;
    target.textAddContent = null;
    target.imgRecordTextArrow = null;
    target.textRecordContent = null;
    target.sv_text = null;
    target.textRecordTime = null;
    target.textRecordStatus = null;
    target.imgRecordBtn = null;
    target.textRecord = null;
    target.textRecordAgain = null;
    target.textRecordFinish = null;
    target.imgRecordAgainBtn = null;
    target.imgRecordFinishBtn = null;
    target.gifRecordBtn = null;
    target.recyclerView = null;
    target.iv_window = null;
    target.rl_accompany = null;

    // Listeners are removed after the fields are cleared; each stored view is also dropped so this
    // object holds no views.
    headerTextRightView.setOnClickListener(null);
    headerTextRightView = null;
    textAddContentView.setOnClickListener(null);
    textAddContentView = null;
    textRecordStatusView.setOnClickListener(null);
    textRecordStatusView = null;
    imgRecordBtnView.setOnClickListener(null);
    imgRecordBtnView = null;
    imgRecordAgainBtnView.setOnClickListener(null);
    imgRecordAgainBtnView = null;
    imgRecordFinishBtnView.setOnClickListener(null);
    imgRecordFinishBtnView = null;
    gifRecordBtnView.setOnClickListener(null);
    gifRecordBtnView = null;
    ivWindowView.setOnClickListener(null);
    ivWindowView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
  }
}
