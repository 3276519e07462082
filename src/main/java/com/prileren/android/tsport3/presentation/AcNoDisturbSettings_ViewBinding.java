/*
 * Attaches AcNoDisturbSettings to its layout. The constructor finds each required view by id and
 * stores it in the activity's fields. It gives four views debounced click listeners: left_image
 * calls onBackPressed, setting_start calls setting_start, setting_end calls setting_end, and
 * save_button calls save_button. unbind nulls the fields, detaches the four listeners and marks
 * the binding cleared, so it can run only once.
 */
package com.prileren.android.tsport3.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class AcNoDisturbSettings_ViewBinding implements Unbinder {
  private AcNoDisturbSettings target;

  private View leftImageView;

  private View settingStartView;

  private View settingEndView;

  private View saveButtonView;

  @UiThread
  public AcNoDisturbSettings_ViewBinding(AcNoDisturbSettings target) {
    // Searches from the window's decor view, so setContentView must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcNoDisturbSettings_ViewBinding(final AcNoDisturbSettings target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    // The same view is both a field and a click target, so it is looked up untyped first, then
    // cast, and then its listener is attached.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
    // The whole start row is clickable and opens the start-time picker; hiding the row through the
    // switch also removes this tap target.
    view = Utils.findRequiredView(source, R.id.setting_start, "field 'setting_sleep_start' and method 'setting_start'");
    target.setting_sleep_start = Utils.castView(view, R.id.setting_start, "field 'setting_sleep_start'", RelativeLayout.class);
    settingStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_start();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_end, "field 'setting_sleep_end' and method 'setting_end'");
    target.setting_sleep_end = Utils.castView(view, R.id.setting_end, "field 'setting_sleep_end'", RelativeLayout.class);
    settingEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_end();
      }
    });
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.mSwitch, "field 'mSwitch'", Switch.class);
    target.tv_start_label = Utils.findRequiredViewAsType(source, R.id.tv_start_label, "field 'tv_start_label'", TextView.class);
    target.tv_end_label = Utils.findRequiredViewAsType(source, R.id.tv_end_label, "field 'tv_end_label'", TextView.class);
    // save_button is bound only for its click handler; it has no field in the activity, so only
    // the listener reference is kept.
    view = Utils.findRequiredView(source, R.id.save_button, "method 'save_button'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save_button();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AcNoDisturbSettings target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.tv_start = null;
    target.tv_end = null;
    target.setting_sleep_start = null;
    target.setting_sleep_end = null;
    target.mSwitch = null;
    target.tv_start_label = null;
    target.tv_end_label = null;

    // Each stored view gets its listener removed so that it no longer keeps the activity alive
    // through target.
    leftImageView.setOnClickListener(null);
    leftImageView = null;
    settingStartView.setOnClickListener(null);
    settingStartView = null;
    settingEndView.setOnClickListener(null);
    settingEndView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
