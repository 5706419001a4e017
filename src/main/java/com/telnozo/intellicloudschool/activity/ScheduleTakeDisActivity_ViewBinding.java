/*
 * Connects ScheduleTakeDisActivity's fields to views in its layout and sends clicks on its four
 * clickable views to onViewClicked. Each view is looked up by id under a root view, checked for
 * its type and stored in the activity field. unbind() undoes this: it clears those fields, removes
 * the listeners and drops the reference to the activity.
 */
package com.telnozo.intellicloudschool.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnozo.intellicloudschool.R;

public class ScheduleTakeDisActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind() clears it, so a second unbind fails at the guard instead
   * of touching stale views.
   */
  private ScheduleTakeDisActivity target;

  /**
   * The clickable views are also kept here, so unbind() can remove their listeners after the
   * activity's own fields are nulled.
   */
  private View mSubjectTeacherListView;
  private View mChooseScheduleView;
  private View mTakeTeacherListView;
  private View mSubmitView;

  @UiThread
  public ScheduleTakeDisActivity_ViewBinding(ScheduleTakeDisActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's content layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleTakeDisActivity_ViewBinding(final ScheduleTakeDisActivity target, View source) {
    this.target = target;

    View view;
    // Throws at once if the id is not in the layout or is not a TextView. A layout mismatch
    // therefore fails at bind time, not on first use.
    target.mSubjectTeacherName = Utils.findRequiredViewAsType(source, R.id.subject_teacher_name, "field 'mSubjectTeacherName'", TextView.class);
    // Clickable views are found once and then used three ways: cast into the field, kept for
    // unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.subject_teacher_list, "field 'mSubjectTeacherList' and method 'onViewClicked'");
    target.mSubjectTeacherList = Utils.castView(view, R.id.subject_teacher_list, "field 'mSubjectTeacherList'", LinearLayout.class);
    mSubjectTeacherListView = view;
    // The debouncing listener drops a repeat tap that arrives too soon after the last one. A fast
    // double tap therefore starts one picker or one submit, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", TextView.class);
    target.mSubjectTime = Utils.findRequiredViewAsType(source, R.id.subject_time, "field 'mSubjectTime'", TextView.class);
    target.mSubjectName = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'mSubjectName'", TextView.class);
    target.mSubjectDateTime = Utils.findRequiredViewAsType(source, R.id.subject_date_time, "field 'mSubjectDateTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.choose_schedule, "field 'mChooseSchedule' and method 'onViewClicked'");
    target.mChooseSchedule = Utils.castView(view, R.id.choose_schedule, "field 'mChooseSchedule'", LinearLayout.class);
    mChooseScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTakeTeacherName = Utils.findRequiredViewAsType(source, R.id.take_teacher_name, "field 'mTakeTeacherName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.take_teacher_list, "field 'mTakeTeacherList' and method 'onViewClicked'");
    target.mTakeTeacherList = Utils.castView(view, R.id.take_teacher_list, "field 'mTakeTeacherList'", LinearLayout.class);
    mTakeTeacherListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onViewClicked'");
    target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", TextView.class);
    mSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleTakeDisActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubjectTeacherName = null;
    target.mSubjectTeacherList = null;
    target.mClassName = null;
    target.mSubjectTime = null;
    target.mSubjectName = null;
    target.mSubjectDateTime = null;
    target.mChooseSchedule = null;
    target.mTakeTeacherName = null;
    target.mTakeTeacherList = null;
    target.mSubmit = null;

    // Removing each listener stops the views from keeping the activity reachable through the
    // anonymous listener.
    mSubjectTeacherListView.setOnClickListener(null);
    mSubjectTeacherListView = null;
    mChooseScheduleView.setOnClickListener(null);
    mChooseScheduleView = null;
    mTakeTeacherListView.setOnClickListener(null);
    mTakeTeacherListView = null;
    mSubmitView.setOnClickListener(null);
    mSubmitView = null;
  }
}
