/*
 * Binds SleepFragment's annotated fields to views in its inflated layout. Each view is found by id
 * in the source view and cast to the field's type. A missing or wrongly typed view fails
 * immediately with a message naming the field. The ring view's clicks are routed to
 * onClickSleepView through a debouncing listener. unbind() reverses all of this and may run only
 * once per binding.
 */
package com.prileren.android.tsport3.presentation.sleep;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class SleepFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the binding as already released.
   */
  private SleepFragment target;

  private View sleepCircleView;

  @UiThread
  public SleepFragment_ViewBinding(final SleepFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.sleep_circle_view, "field 'mTotalSleep' and method 'onClickSleepView'");
    target.mTotalSleep = Utils.castView(view, R.id.sleep_circle_view, "field 'mTotalSleep'", RelativeLayout.class);
    // Kept so unbind() can detach the click listener after the fragment's field is cleared.
    sleepCircleView = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSleepView();
      }
    });
    target.mSleepBar = Utils.findRequiredViewAsType(source, R.id.sleep_total_bar, "field 'mSleepBar'", CircularSeekBar.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.sleep_total_text, "field 'mTotalTime'", TextView.class);
    target.mDeepTime = Utils.findRequiredViewAsType(source, R.id.sleep_deep_value, "field 'mDeepTime'", TextView.class);
    target.mShallowTime = Utils.findRequiredViewAsType(source, R.id.sleep_shallow_value, "field 'mShallowTime'", TextView.class);
    target.mBadTime = Utils.findRequiredViewAsType(source, R.id.sleep_bad_value, "field 'mBadTime'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.sleep_start_time, "field 'mStartTime'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.sleep_end_time, "field 'mEndTime'", TextView.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.sleep_bar_chart, "field 'mBarChart'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepFragment target = this.target;
    // A second unbind() fails loudly rather than silently touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalSleep = null;
    target.mSleepBar = null;
    target.mTotalTime = null;
    target.mDeepTime = null;
    target.mShallowTime = null;
    target.mBadTime = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mBarChart = null;

    // Detaching the listener stops the view from keeping a reference to the fragment through the
    // anonymous class.
    sleepCircleView.setOnClickListener(null);
    sleepCircleView = null;
  }
}
