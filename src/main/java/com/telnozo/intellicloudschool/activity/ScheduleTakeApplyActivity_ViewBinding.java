/*
 * Wires the views of the ScheduleTakeApplyActivity layout into the activity's fields and sends
 * clicks on four of them to the activity's onViewClicked. The constructor finds each required view
 * under the given root, casts it to the field's declared type and stores it. For each clickable
 * view it attaches a debounced listener and keeps that view in a private field so unbind can later
 * remove the listener. Bindings are created once per target and cleared once: a second unbind
 * throws.
 */
package com.telnozo.intellicloudschool.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnozo.intellicloudschool.R;

public class ScheduleTakeApplyActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null is the "already cleared" marker that unbind
   * checks.
   */
  private ScheduleTakeApplyActivity target;

  /**
   * These click views are kept only so unbind can remove their listeners; choose_schedule has no
   * activity field, so mChooseScheduleClick is the only reference to that view here.
   */
  private View mTakeTeacherListClick;
  private View mApproveTeacherListClick;
  private View mSubmitClick;
  private View mChooseScheduleClick;

  @UiThread
  public ScheduleTakeApplyActivity_ViewBinding(ScheduleTakeApplyActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleTakeApplyActivity_ViewBinding(final ScheduleTakeApplyActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent from the hierarchy, naming the field in the
    // message, so a layout change that drops one of these ids fails at bind time rather than
    // later.
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", TextView.class);
    target.mSubjectTime = Utils.findRequiredViewAsType(source, R.id.subject_time, "field 'mSubjectTime'", TextView.class);
    target.mSubjectName = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'mSubjectName'", TextView.class);
    target.mSubjectDateTime = Utils.findRequiredViewAsType(source, R.id.subject_date_time, "field 'mSubjectDateTime'", TextView.class);
    target.mToTakeTeacherAgree = Utils.findRequiredViewAsType(source, R.id.to_take_teacher_agree, "field 'mToTakeTeacherAgree'", CheckBox.class);
    target.mTakeTeacherName = Utils.findRequiredViewAsType(source, R.id.take_teacher_name, "field 'mTakeTeacherName'", TextView.class);
    // The view is fetched once and then cast, so the same instance is both stored in the field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.take_teacher_list, "field 'mTakeTeacherList' and method 'onViewClicked'");
    target.mTakeTeacherList = Utils.castView(view, R.id.take_teacher_list, "field 'mTakeTeacherList'", LinearLayout.class);
    mTakeTeacherListClick = view;
    // The debouncing listener ignores a second click delivered before the first has finished, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mApproveTeacherName = Utils.findRequiredViewAsType(source, R.id.approve_teacher_name, "field 'mApproveTeacherName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.approve_teacher_list, "field 'mApproveTeacherList' and method 'onViewClicked'");
    target.mApproveTeacherList = Utils.castView(view, R.id.approve_teacher_list, "field 'mApproveTeacherList'", LinearLayout.class);
    mApproveTeacherListClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onViewClicked'");
    target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", TextView.class);
    mSubmitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mReason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'mReason'", EditText.class);
    target.mRelativeAgree = Utils.findRequiredViewAsType(source, R.id.relative_agree, "field 'mRelativeAgree'", RelativeLayout.class);
    // choose_schedule is bound only for its click and is not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.choose_schedule, "method 'onViewClicked'");
    mChooseScheduleClick = view;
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
    ScheduleTakeApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so any later unbind call hits the guard above even if the code
    // below throws.
    this.target = null;

    target.mClassName = null;
    target.mSubjectTime = null;
    target.mSubjectName = null;
    target.mSubjectDateTime = null;
    target.mToTakeTeacherAgree = null;
    target.mTakeTeacherName = null;
    target.mTakeTeacherList = null;
    target.mApproveTeacherName = null;
    target.mApproveTeacherList = null;
    target.mSubmit = null;
    target.mReason = null;
    target.mRelativeAgree = null;

    // Each anonymous listener captures the activity, so removing it stops the view from keeping
    // the activity reachable.
    mTakeTeacherListClick.setOnClickListener(null);
    mTakeTeacherListClick = null;
    mApproveTeacherListClick.setOnClickListener(null);
    mApproveTeacherListClick = null;
    mSubmitClick.setOnClickListener(null);
    mSubmitClick = null;
    mChooseScheduleClick.setOnClickListener(null);
    mChooseScheduleClick = null;
  }
}
