/*
 * Binds the bar chart, the total text, the deep, shallow and awake time texts and the time text of
 * a HistorySleepItemFragment, and clears them on unbind. mBarChart, tv_total and tv_time are not
 * declared in the sleep page itself, so this one binding fills fields the page inherits as well as
 * its own.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.prileren.android.tsport3.R;

public class HistorySleepItemFragment_ViewBinding implements Unbinder {
  private HistorySleepItemFragment target;

  @UiThread
  public HistorySleepItemFragment_ViewBinding(HistorySleepItemFragment target, View source) {
    this.target = target;

    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.history_bar_chart, "field 'mBarChart'", BarChart.class);
    // Every id here must exist in the sleep page layout; a missing one throws when the page is
    // bound.
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.sleep_total_text, "field 'tv_total'", TextView.class);
    target.mDeepTime = Utils.findRequiredViewAsType(source, R.id.sleep_deep_value, "field 'mDeepTime'", TextView.class);
    target.mShallowTime = Utils.findRequiredViewAsType(source, R.id.sleep_shallow_value, "field 'mShallowTime'", TextView.class);
    target.mBadTime = Utils.findRequiredViewAsType(source, R.id.sleep_bad_value, "field 'mBadTime'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySleepItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarChart = null;
    target.tv_total = null;
    target.mDeepTime = null;
    target.mShallowTime = null;
    target.mBadTime = null;
    target.tv_time = null;
  }
}
