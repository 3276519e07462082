/*
 * Connects the sedentary reminder screen to its layout. The constructor looks up each annotated
 * view under a root and casts it into the activity's fields. It also sets click listeners that
 * forward to the matching activity methods. Clickable views are kept here as well, so unbind can
 * detach their listeners after clearing the activity's fields. A lookup fails with an exception
 * naming the field or method when a required view is missing or has the wrong type.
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

public class AcSedentaryReminder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, and a second unbind then throws.
   */
  private AcSedentaryReminder target;

  /**
   * These view fields are held only so that unbind can remove their click listeners.
   */
  private View leftImageView;

  private View settingStartView;

  private View settingEndView;

  private View rlIntervalView;

  private View rlRepeatView;

  private View saveButtonView;

  @UiThread
  public AcSedentaryReminder_ViewBinding(AcSedentaryReminder target) {
    // Searches the whole window, so it must run after setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcSedentaryReminder_ViewBinding(final AcSedentaryReminder target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    // One view serves both a field and a click method, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    // The debouncing listener ignores clicks until a reset posted to the view runs. A fast double
    // tap therefore calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_start, "field 'setting_start' and method 'setting_start'");
    target.setting_start = Utils.castView(view, R.id.setting_start, "field 'setting_start'", RelativeLayout.class);
    settingStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_start();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_end, "field 'setting_end' and method 'setting_end'");
    target.setting_end = Utils.castView(view, R.id.setting_end, "field 'setting_end'", RelativeLayout.class);
    settingEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_end();
      }
    });
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.mSwitch, "field 'mSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.rl_interval, "field 'rl_interval' and method 'rl_interval'");
    target.rl_interval = Utils.castView(view, R.id.rl_interval, "field 'rl_interval'", RelativeLayout.class);
    rlIntervalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_interval();
      }
    });
    target.tv_time_interval = Utils.findRequiredViewAsType(source, R.id.tv_time_interval, "field 'tv_time_interval'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_repeat, "field 'rl_repeat' and method 'rl_repeat'");
    target.rl_repeat = Utils.castView(view, R.id.rl_repeat, "field 'rl_repeat'", RelativeLayout.class);
    rlRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_repeat();
      }
    });
    target.tv_start_label = Utils.findRequiredViewAsType(source, R.id.tv_start_label, "field 'tv_start_label'", TextView.class);
    target.tv_repeat_time = Utils.findRequiredViewAsType(source, R.id.tv_repeat_time, "field 'tv_repeat_time'", TextView.class);
    target.tv_end_label = Utils.findRequiredViewAsType(source, R.id.tv_end_label, "field 'tv_end_label'", TextView.class);
    // Only a click method is bound here; the activity keeps no field for the save button.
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
    AcSedentaryReminder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call fails the check above.
    this.target = null;

    // Drops the activity's view references so they do not outlive the layout.
    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.tv_start = null;
    target.tv_end = null;
    target.setting_start = null;
    target.setting_end = null;
    target.mSwitch = null;
    target.rl_interval = null;
    target.tv_time_interval = null;
    target.rl_repeat = null;
    target.tv_start_label = null;
    target.tv_repeat_time = null;
    target.tv_end_label = null;

    // Each listener refers to the activity, so it is detached before the view reference is
    // dropped.
    leftImageView.setOnClickListener(null);
    leftImageView = null;
    settingStartView.setOnClickListener(null);
    settingStartView = null;
    settingEndView.setOnClickListener(null);
    settingEndView = null;
    rlIntervalView.setOnClickListener(null);
    rlIntervalView = null;
    rlRepeatView.setOnClickListener(null);
    rlRepeatView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
