/*
 * Wires HomeActivity's four views and its sync click handler by id, and undoes this on unbind. The
 * one-argument constructor binds against the window's decor view. The two-argument one lets the
 * base binding run first, then looks up each required view and fails if an id is missing or has
 * the wrong type. The right image is kept in rightImageView so unbind can detach its listener.
 */
package com.prileren.android.tsport3.presentation.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeActivity target;

  private View rightImageView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right_image, "field 'mRightImage' and method 'onClickSync'");
    target.mRightImage = Utils.castView(view, R.id.right_image, "field 'mRightImage'", ImageView.class);
    rightImageView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a burst of taps calls onClickSync
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSync();
      }
    });
    target.watch_image = Utils.findRequiredViewAsType(source, R.id.watch_image, "field 'watch_image'", ImageView.class);
    target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.toolbar_location, "field 'txtLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightImage = null;
    target.watch_image = null;
    target.mLeftImage = null;
    target.txtLocation = null;

    rightImageView.setOnClickListener(null);
    rightImageView = null;

    super.unbind();
  }
}
