/*
 * Fills the teacher-name TextView field of one list-row ViewHolder from that row's inflated view,
 * and clears it again in unbind(). ViewHolder's constructor triggers this through
 * ButterKnife.bind.
 */
package com.telnozo.intellicloudschool.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnozo.intellicloudschool.R;

public class ScheduleTakeTeacherActivity$ScheduleTakeTeacherAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScheduleTakeTeacherActivity.ScheduleTakeTeacherAdapter.ViewHolder target;

  @UiThread
  public ScheduleTakeTeacherActivity$ScheduleTakeTeacherAdapter$ViewHolder_ViewBinding(ScheduleTakeTeacherActivity.ScheduleTakeTeacherAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The source is the row view passed to the holder. The lookup throws if the row layout lacks
    // teacher_name or it is not a TextView.
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'mTeacherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleTakeTeacherActivity.ScheduleTakeTeacherAdapter.ViewHolder target = this.target;
    // A second unbind on the same holder fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeacherName = null;
  }
}
