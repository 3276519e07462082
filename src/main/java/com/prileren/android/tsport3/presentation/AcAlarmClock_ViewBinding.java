/*
 * Wires the alarm clock screen's views into the activity. It finds the toolbar, title, back arrow
 * and list by id, assigns them to the activity's fields, and attaches click handlers that call
 * onBackPressed and add_button. unbind reverses this by nulling the fields and removing both
 * listeners, and it may run only once.
 */
package com.prileren.android.tsport3.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class AcAlarmClock_ViewBinding implements Unbinder {
  private AcAlarmClock target;

  private View leftImageView;

  private View addButtonView;

  @UiThread
  public AcAlarmClock_ViewBinding(AcAlarmClock target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's layout can be
    // found; setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcAlarmClock_ViewBinding(final AcAlarmClock target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    // The view is kept so that unbind can detach its listener; the debouncing listener drops
    // clicks that follow too closely after an earlier one.
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.alarm_clock_list, "field 'mRecyclerView'", RecyclerView.class);
    // The add button has no field, so only the view reference is kept.
    view = Utils.findRequiredView(source, R.id.add_button, "method 'add_button'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add_button();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AcAlarmClock target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.mRecyclerView = null;

    leftImageView.setOnClickListener(null);
    leftImageView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
