/*
 * Fills ScheduleTakeTeacherActivity's side bar field from the activity layout and clears it on
 * unbind(). It holds the activity only while bound.
 */
package com.telnozo.intellicloudschool.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.widget.SideBar;

public class ScheduleTakeTeacherActivity_ViewBinding implements Unbinder {
  private ScheduleTakeTeacherActivity target;

  @UiThread
  public ScheduleTakeTeacherActivity_ViewBinding(ScheduleTakeTeacherActivity target) {
    // The window decor view is the lookup root for the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleTakeTeacherActivity_ViewBinding(ScheduleTakeTeacherActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks sidrbar or it is not a SideBar.
    target.mSidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSidrbar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleTakeTeacherActivity target = this.target;
    // A second unbind fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSidrbar = null;
  }
}
