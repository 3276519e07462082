/*
 * Fills a step history page's fields from its inflated root: the chart, range and total fields
 * declared by HistoryItemFragment, plus this page's distance and calorie views. There are no click
 * listeners, so unbind only nulls the five fields. Every lookup is required, so the page layout
 * must hold all five ids.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.prileren.android.tsport3.R;

public class HistoryStepsItemFragment_ViewBinding implements Unbinder {
  private HistoryStepsItemFragment target;

  @UiThread
  public HistoryStepsItemFragment_ViewBinding(HistoryStepsItemFragment target, View source) {
    this.target = target;

    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.history_bar_chart, "field 'mBarChart'", BarChart.class);
    // The page's main total is the view with id tv_steps, so it shows the step count.
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_steps, "field 'tv_total'", TextView.class);
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
    target.tv_calorie = Utils.findRequiredViewAsType(source, R.id.tv_calorie, "field 'tv_calorie'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryStepsItemFragment target = this.target;
    // A second unbind throws here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarChart = null;
    target.tv_total = null;
    target.tv_distance = null;
    target.tv_calorie = null;
    target.tv_time = null;
  }
}
