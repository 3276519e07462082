/*
 * Implements Unbinder directly, so it looks up the title text, the toolbar and the left arrow
 * itself and wires a tap on the arrow to onBackPressed. unbind nulls all three fields and detaches
 * the listener. Binding without a root searches the whole window.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

/**
 * Binds the toolbar and the back arrow of a MapSettingActivity.
 */
public class MapSettingActivity_ViewBinding implements Unbinder {
  private MapSettingActivity target;

  private View leftImageView;

  @UiThread
  public MapSettingActivity_ViewBinding(MapSettingActivity target) {
    // The decor view covers the whole window, so the activity's layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapSettingActivity_ViewBinding(final MapSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // A single lookup serves both the field and the click method; the error message names both if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mToolbar = null;
    target.mLeftImage = null;

    // The listener holds the activity, so it is removed before the view reference is dropped.
    leftImageView.setOnClickListener(null);
    leftImageView = null;
  }
}
