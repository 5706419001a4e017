/*
 * Binds `LeaveApplyActivity`'s photo-area layout and photo `RecyclerView` from the layout, and
 * routes debounced clicks on the photo area to `onViewClicked`. `unbind` clears both fields and
 * the listener, and a second call throws.
 */
package com.telnozo.intellicloudschool.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnozo.intellicloudschool.R;

public class LeaveApplyActivity_ViewBinding implements Unbinder {
  private LeaveApplyActivity target;

  /**
   * The bound view is kept so `unbind` can remove its click listener.
   */
  private View leaveAddPhotoView;

  @UiThread
  public LeaveApplyActivity_ViewBinding(LeaveApplyActivity target) {
    // The window's decor view is used as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveApplyActivity_ViewBinding(final LeaveApplyActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws when the id is absent, using the description string in its
    // message.
    view = Utils.findRequiredView(source, R.id.leave_add_photo, "field 'leaveAddPhoto' and method 'onViewClicked'");
    target.leaveAddPhoto = Utils.castView(view, R.id.leave_add_photo, "field 'leaveAddPhoto'", RelativeLayout.class);
    leaveAddPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.leavePhotoRecycler = Utils.findRequiredViewAsType(source, R.id.leave_photo_recycler, "field 'leavePhotoRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveApplyActivity target = this.target;
    // This guard makes a second `unbind` call fail instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leaveAddPhoto = null;
    target.leavePhotoRecycler = null;

    leaveAddPhotoView.setOnClickListener(null);
    leaveAddPhotoView = null;
  }
}
