/*
 * Connects an AcSleepSettings screen to its layout. The constructor looks up each required view by
 * id, stores it in the screen's fields, and attaches click listeners that forward to the screen's
 * back, start-time, end-time and save handlers. Views that carry a listener are also kept here so
 * that unbind can detach them later. unbind may run only once after construction: it nulls the
 * screen's view fields and these references, and a second call throws.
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

public class AcSleepSettings_ViewBinding implements Unbinder {
  private AcSleepSettings target;

  private View leftImageView;

  private View settingStartView;

  private View settingEndView;

  private View saveButtonView;

  /**
   * Searches the activity's window decor view, so setContentView must already have run, or every
   * required lookup below fails.
   */
  @UiThread
  public AcSleepSettings_ViewBinding(AcSleepSettings target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcSleepSettings_ViewBinding(final AcSleepSettings target, View source) {
    this.target = target;

    // One local is reused for each view that needs both a field and a listener. findRequiredView
    // throws IllegalStateException quoting its description when the id is absent from source, and
    // castView throws when the view has another type.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    // The debouncing listener drops repeat clicks that arrive before the current click is handled,
    // so a quick double tap calls onBackPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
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
    // The save button has a click handler but no field on the target, so it is found with
    // findRequiredView and never cast.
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
    AcSleepSettings target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call fails here
    // instead of reaching the null view references below.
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

    // Removing each listener drops the anonymous class that captures target, so the views no
    // longer reach back into the finished screen.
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
