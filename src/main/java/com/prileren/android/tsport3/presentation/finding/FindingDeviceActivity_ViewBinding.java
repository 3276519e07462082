/*
 * Binds the back-arrow image and a debounced click on the left click area of a
 * FindingDeviceActivity, after the base binding has filled the toolbar fields. unbind clears these
 * in turn and then lets the base clear its own fields.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

/**
 * Adds the back arrow and its click handler on top of the base activity bindings.
 */
public class FindingDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FindingDeviceActivity target;

  private View leftClickView;

  @UiThread
  public FindingDeviceActivity_ViewBinding(FindingDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindingDeviceActivity_ViewBinding(final FindingDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The image and the clickable area are separate views: left_image is only a field, while
    // left_click carries the click.
    target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.left_click, "method 'onBackPressed'");
    leftClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onBackPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    FindingDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;

    // Removing the listener drops the reference to the activity that the anonymous listener holds.
    leftClickView.setOnClickListener(null);
    leftClickView = null;

    super.unbind();
  }
}
