/*
 * Wires the question-and-answer screen's views into fields of InteractiveVideoQAActivity and sends
 * taps on eleven views to the single onClick method, which has to tell them apart by the view
 * passed in. The constructor does every lookup from the given root view and fails on the first
 * missing id. unbind reverses this: it first nulls the activity's fields, then detaches each
 * listener through references this class keeps, so removal still works after those fields are
 * gone. Call unbind at most once per binding.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

import pl.droidsonroids.gif.GifImageView;

public class InteractiveVideoQAActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the binding as already cleared.
   */
  private InteractiveVideoQAActivity target;

  /**
   * Each view* field holds a clickable view only so unbind can remove its listener. There are
   * eleven, whether or not the view also has a typed field in the activity.
   */
  private View viewImgBtnRecord;

  private View viewImgBtnRecordingPlay;

  private View viewImgBtnRecordingRestart;

  private View viewImgInteractiveVideoLast;

  private View viewImgInteractiveVideoNext;

  private View viewImgPlayQa;

  private View viewImgVideoBack;

  private View viewImgBtnRecordingFinished;

  private View viewImgBtnRecordingAgain;

  private View viewTextAnswerRecord;

  private View viewImgBtnRecording;

  /**
   * target is final so the anonymous listeners can capture it. They hold the activity directly,
   * not through this.target, so clearing that field alone would not stop clicks; that is why
   * unbind also removes each listener.
   */
  public InteractiveVideoQAActivity_ViewBinding(final InteractiveVideoQAActivity target,
      View source) {
    this.target = target;

    View view;
    // Plain typed lookups like this one only fill a field, and no listener is attached here.
    target.text_q_content = Utils.findRequiredViewAsType(source, R.id.text_q_content, "field 'text_q_content'", TextView.class);
    // For views that are both a field and a click source, the raw View is fetched once, then cast
    // for the field, stored for unbind and given a listener. The same sequence repeats for each
    // such view below.
    view = Utils.findRequiredView(source, R.id.img_btn_record, "field 'img_btn_record' and method 'onClick'");
    // castView checks that the found view is a GifImageView, so a layout using another widget type
    // for this id fails here rather than at first use.
    target.img_btn_record = Utils.castView(view, R.id.img_btn_record, "field 'img_btn_record'", GifImageView.class);
    viewImgBtnRecord = view;
    // DebouncingOnClickListener ignores further taps on any debounced view until a posted
    // re-enable runs, so a quick double tap on record yields one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.img_interactive_video_bg = Utils.findRequiredViewAsType(source, R.id.img_interactive_video_bg, "field 'img_interactive_video_bg'", ImageView.class);
    target.rl_interactive_video_recording = Utils.findRequiredViewAsType(source, R.id.rl_interactive_video_recording, "field 'rl_interactive_video_recording'", RelativeLayout.class);
    target.text_second = Utils.findRequiredViewAsType(source, R.id.text_second, "field 'text_second'", TextView.class);
    target.rl_interactive_video_recording_finished = Utils.findRequiredViewAsType(source, R.id.rl_interactive_video_recording_finished, "field 'rl_interactive_video_recording_finished'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_btn_recording_play, "field 'img_btn_recording_play' and method 'onClick'");
    target.img_btn_recording_play = Utils.castView(view, R.id.img_btn_recording_play, "field 'img_btn_recording_play'", ImageView.class);
    viewImgBtnRecordingPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.text_play = Utils.findRequiredViewAsType(source, R.id.text_play, "field 'text_play'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_btn_recording_restart, "field 'img_btn_recording_restart' and method 'onClick'");
    target.img_btn_recording_restart = Utils.castView(view, R.id.img_btn_recording_restart, "field 'img_btn_recording_restart'", ImageView.class);
    viewImgBtnRecordingRestart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.text_btn_recording_restart = Utils.findRequiredViewAsType(source, R.id.text_btn_recording_restart, "field 'text_btn_recording_restart'", TextView.class);
    target.rl_interactive_video_answer = Utils.findRequiredViewAsType(source, R.id.rl_interactive_video_answer, "field 'rl_interactive_video_answer'", RelativeLayout.class);
    target.img_head_icon = Utils.findRequiredViewAsType(source, R.id.img_head_icon, "field 'img_head_icon'", ImageView.class);
    target.text_nd_number = Utils.findRequiredViewAsType(source, R.id.text_nd_number, "field 'text_nd_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_interactive_video_last, "field 'img_interactive_video_last' and method 'onClick'");
    target.img_interactive_video_last = Utils.castView(view, R.id.img_interactive_video_last, "field 'img_interactive_video_last'", ImageView.class);
    viewImgInteractiveVideoLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_interactive_video_next, "field 'img_interactive_video_next' and method 'onClick'");
    target.img_interactive_video_next = Utils.castView(view, R.id.img_interactive_video_next, "field 'img_interactive_video_next'", ImageView.class);
    viewImgInteractiveVideoNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.img_interactive_video_play_gif = Utils.findRequiredViewAsType(source, R.id.img_interactive_video_play_gif, "field 'img_interactive_video_play_gif'", GifImageView.class);
    view = Utils.findRequiredView(source, R.id.img_play_qa, "field 'img_play_qa' and method 'onClick'");
    target.img_play_qa = Utils.castView(view, R.id.img_play_qa, "field 'img_play_qa'", GifImageView.class);
    viewImgPlayQa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layout_interactive_video = Utils.findRequiredViewAsType(source, R.id.layout_interactive_video, "field 'layout_interactive_video'", RelativeLayout.class);
    // From here on, the views carry only the click handler and have no field in the activity, so
    // the description omits 'field' and no cast is done.
    view = Utils.findRequiredView(source, R.id.img_video_back, "method 'onClick'");
    viewImgVideoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_recording_finished, "method 'onClick'");
    viewImgBtnRecordingFinished = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_recording_again, "method 'onClick'");
    viewImgBtnRecordingAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_answer_record, "method 'onClick'");
    viewTextAnswerRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_recording, "method 'onClick'");
    viewImgBtnRecording = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * target is read into a local and cleared before any field is touched, so an exception partway
   * through still leaves the binding marked as cleared.
   */
  @Override
  public void unbind() {
    InteractiveVideoQAActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references into the view tree, and activity code that
    // reads them after unbind sees null.
    target.text_q_content = null;
    target.img_btn_record = null;
    target.img_interactive_video_bg = null;
    target.rl_interactive_video_recording = null;
    target.text_second = null;
    target.rl_interactive_video_recording_finished = null;
    target.img_btn_recording_play = null;
    target.text_play = null;
    target.img_btn_recording_restart = null;
    target.text_btn_recording_restart = null;
    target.rl_interactive_video_answer = null;
    target.img_head_icon = null;
    target.text_nd_number = null;
    target.img_interactive_video_last = null;
    target.img_interactive_video_next = null;
    target.img_interactive_video_play_gif = null;
    target.img_play_qa = null;
    target.layout_interactive_video = null;

    // Listeners are removed through the stored references because the activity fields were nulled
    // above, and five of these views never had a field at all.
    viewImgBtnRecord.setOnClickListener(null);
    viewImgBtnRecord = null;
    viewImgBtnRecordingPlay.setOnClickListener(null);
    viewImgBtnRecordingPlay = null;
    viewImgBtnRecordingRestart.setOnClickListener(null);
    viewImgBtnRecordingRestart = null;
    viewImgInteractiveVideoLast.setOnClickListener(null);
    viewImgInteractiveVideoLast = null;
    viewImgInteractiveVideoNext.setOnClickListener(null);
    viewImgInteractiveVideoNext = null;
    viewImgPlayQa.setOnClickListener(null);
    viewImgPlayQa = null;
    viewImgVideoBack.setOnClickListener(null);
    viewImgVideoBack = null;
    viewImgBtnRecordingFinished.setOnClickListener(null);
    viewImgBtnRecordingFinished = null;
    viewImgBtnRecordingAgain.setOnClickListener(null);
    viewImgBtnRecordingAgain = null;
    viewTextAnswerRecord.setOnClickListener(null);
    viewTextAnswerRecord = null;
    // Every one of the eleven stored views was set by the constructor, so none of these calls
    // meets a null unless unbind is reached twice, which the earlier check stops.
    viewImgBtnRecording.setOnClickListener(null);
    viewImgBtnRecording = null;
  }
}
