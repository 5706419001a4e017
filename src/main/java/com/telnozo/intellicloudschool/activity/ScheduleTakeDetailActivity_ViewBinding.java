/*
 * Binds the sixteen view fields of ScheduleTakeDetailActivity by id and attaches debounced click
 * listeners to agree and reject, both of which call the activity's onViewClicked. unbind nulls
 * those fields and removes the two listeners, and it may run only once per binding.
 * ButterKnife.bind in the activity locates this class by its name.
 */
package com.telnozo.intellicloudschool.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnozo.intellicloudschool.R;

public class ScheduleTakeDetailActivity_ViewBinding implements Unbinder {
  private ScheduleTakeDetailActivity target;

  /**
   * Kept only so unbind can remove the listeners from these two views.
   */
  private View mAgreeClick;
  private View mRejectClick;

  @UiThread
  public ScheduleTakeDetailActivity_ViewBinding(ScheduleTakeDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the full activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleTakeDetailActivity_ViewBinding(final ScheduleTakeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", TextView.class);
    target.mSubjectTime = Utils.findRequiredViewAsType(source, R.id.subject_time, "field 'mSubjectTime'", TextView.class);
    target.mSubjectName = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'mSubjectName'", TextView.class);
    target.mSubjectDateTime = Utils.findRequiredViewAsType(source, R.id.subject_date_time, "field 'mSubjectDateTime'", TextView.class);
    target.mApplyReason = Utils.findRequiredViewAsType(source, R.id.apply_reason, "field 'mApplyReason'", TextView.class);
    target.mTakeTeacherName = Utils.findRequiredViewAsType(source, R.id.take_teacher_name, "field 'mTakeTeacherName'", TextView.class);
    // Both teacher lists are bound as plain fields here, with no click listener.
    target.mTakeTeacherList = Utils.findRequiredViewAsType(source, R.id.take_teacher_list, "field 'mTakeTeacherList'", LinearLayout.class);
    target.mApproveTeacherName = Utils.findRequiredViewAsType(source, R.id.approve_teacher_name, "field 'mApproveTeacherName'", TextView.class);
    target.mApproveTeacherList = Utils.findRequiredViewAsType(source, R.id.approve_teacher_list, "field 'mApproveTeacherList'", LinearLayout.class);
    target.mReason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'mReason'", EditText.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    // The view is fetched once and then cast, so the same instance becomes mAgree and receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.agree, "field 'mAgree' and method 'onViewClicked'");
    target.mAgree = Utils.castView(view, R.id.agree, "field 'mAgree'", TextView.class);
    mAgreeClick = view;
    // The debounce drops a second click that arrives before the first is handled, which keeps a
    // double tap from sending approve twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reject, "field 'mReject' and method 'onViewClicked'");
    target.mReject = Utils.castView(view, R.id.reject, "field 'mReject'", TextView.class);
    mRejectClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAgreeContent = Utils.findRequiredViewAsType(source, R.id.agree_content, "field 'mAgreeContent'", TextView.class);
    target.mReplyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContent'", TextView.class);
    target.mApplyTime = Utils.findRequiredViewAsType(source, R.id.apply_time, "field 'mApplyTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleTakeDetailActivity target = this.target;
    // Throws on a second call, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassName = null;
    target.mSubjectTime = null;
    target.mSubjectName = null;
    target.mSubjectDateTime = null;
    target.mApplyReason = null;
    target.mTakeTeacherName = null;
    target.mTakeTeacherList = null;
    target.mApproveTeacherName = null;
    target.mApproveTeacherList = null;
    target.mReason = null;
    target.mStatus = null;
    target.mAgree = null;
    target.mReject = null;
    target.mAgreeContent = null;
    target.mReplyContent = null;
    target.mApplyTime = null;

    // The anonymous listeners capture the activity; removing them releases that reference from the
    // views.
    mAgreeClick.setOnClickListener(null);
    mAgreeClick = null;
    mRejectClick.setOnClickListener(null);
    mRejectClick = null;
  }
}
