/*
 * Attaches AcMenuEditSettings to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's fields. It gives left_image and right_image click
 * listeners that call onBackPressed and onSave. unbind reverses all of this, nulling the fields
 * and detaching both listeners.
 */
package com.prileren.android.tsport3.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobeta.android.dslv.DragSortListView;
import com.prileren.android.tsport3.R;

public class AcMenuEditSettings_ViewBinding implements Unbinder {
  private AcMenuEditSettings target;

  private View leftImageView;

  private View rightImageView;

  @UiThread
  public AcMenuEditSettings_ViewBinding(AcMenuEditSettings target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcMenuEditSettings_ViewBinding(final AcMenuEditSettings target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType fails with an exception naming the field if the id is missing
    // or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    // Kept so that unbind can remove the click listener from this same view.
    leftImageView = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap triggers the back
    // navigation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_image, "field 'mRightImage' and method 'onSave'");
    target.mRightImage = Utils.castView(view, R.id.right_image, "field 'mRightImage'", ImageView.class);
    rightImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.followListView = Utils.findRequiredViewAsType(source, R.id.follow_list, "field 'followListView'", DragSortListView.class);
    target.notFollowListView = Utils.findRequiredViewAsType(source, R.id.not_follow_list, "field 'notFollowListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AcMenuEditSettings target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.mRightImage = null;
    target.followListView = null;
    target.notFollowListView = null;

    // Detaching the listeners removes the views' references to the anonymous listeners, which
    // capture target.
    leftImageView.setOnClickListener(null);
    leftImageView = null;
    rightImageView.setOnClickListener(null);
    rightImageView = null;
  }
}
