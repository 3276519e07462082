/*
 * Binds WatchSettingsActivity to its layout. The constructor finds each view by id and stores the
 * toolbar, title, back arrow and three settings rows in the activity's fields. It also sets click
 * listeners that call the activity's back handler and row handlers. The no-disturb and alarm-clock
 * rows get listeners but no field, because the activity declares no field for them. Every view
 * with a listener is kept in this object so unbind can detach it. unbind may run only once and
 * clears both the activity's fields and these references.
 */
package com.prileren.android.tsport3.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class WatchSettingsActivity_ViewBinding implements Unbinder {
  private WatchSettingsActivity target;

  private View leftImageView;

  private View settingSleepView;

  private View settingMenuView;

  private View settingReminderView;

  private View settingNoDisturbView;

  private View settingAlarmClockView;

  /**
   * Uses the decor view as the search root, so the activity's content view must be set first.
   */
  @UiThread
  public WatchSettingsActivity_ViewBinding(WatchSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WatchSettingsActivity_ViewBinding(final WatchSettingsActivity target, View source) {
    this.target = target;

    // Each find throws IllegalStateException quoting its description when the id is missing. A
    // layout lacking any of these eight ids therefore fails here rather than on later use.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sleep, "field 'setting_sleep' and method 'onClickSleepSettings'");
    target.setting_sleep = Utils.castView(view, R.id.setting_sleep, "field 'setting_sleep'", RelativeLayout.class);
    settingSleepView = view;
    // Debouncing drops a repeat click that arrives before the previous click is handled, so a
    // quick double tap on a row opens its screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSleepSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_menu, "field 'setting_menu' and method 'setting_menu'");
    target.setting_menu = Utils.castView(view, R.id.setting_menu, "field 'setting_menu'", RelativeLayout.class);
    settingMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_menu();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_reminder, "field 'setting_reminder' and method 'setting_reminder'");
    target.setting_reminder = Utils.castView(view, R.id.setting_reminder, "field 'setting_reminder'", RelativeLayout.class);
    settingReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_reminder();
      }
    });
    // No cast is done because the activity has no field for this row; only the listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.setting_no_disturb, "method 'setting_no_disturb'");
    settingNoDisturbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_no_disturb();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_alarm_clock, "method 'setting_alarm_clock'");
    settingAlarmClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting_alarm_clock();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchSettingsActivity target = this.target;
    // A null target means unbind already ran. Failing here keeps the cleanup below from calling
    // methods on the already-nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.setting_sleep = null;
    target.setting_menu = null;
    target.setting_reminder = null;

    // Clearing each listener drops the anonymous class that captures target, so the views no
    // longer reach the destroyed activity.
    leftImageView.setOnClickListener(null);
    leftImageView = null;
    settingSleepView.setOnClickListener(null);
    settingSleepView = null;
    settingMenuView.setOnClickListener(null);
    settingMenuView = null;
    settingReminderView.setOnClickListener(null);
    settingReminderView = null;
    settingNoDisturbView.setOnClickListener(null);
    settingNoDisturbView = null;
    settingAlarmClockView.setOnClickListener(null);
    settingAlarmClockView = null;
  }
}
