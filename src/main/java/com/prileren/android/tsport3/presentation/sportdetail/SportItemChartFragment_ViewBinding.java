/*
 * Connects the fields of SportItemChartFragment to the views of an inflated layout and clears them
 * again. The constructor finds each view by resource id and assigns it directly into the
 * fragment's non-private fields. unbind sets those fields back to null and can run only once per
 * binding.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.prileren.android.tsport3.R;

public class SportItemChartFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private SportItemChartFragment target;

  @UiThread
  public SportItemChartFragment_ViewBinding(SportItemChartFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted field name goes into that error message.
    target.mSpeedChart = Utils.findRequiredViewAsType(source, R.id.speed_chart, "field 'mSpeedChart'", LineChart.class);
    target.mHeartrateChart = Utils.findRequiredViewAsType(source, R.id.heartrate_chart, "field 'mHeartrateChart'", LineChart.class);
    target.mAvgSpeedText = Utils.findRequiredViewAsType(source, R.id.chart_avg_speed, "field 'mAvgSpeedText'", TextView.class);
    target.mMaxSpeedText = Utils.findRequiredViewAsType(source, R.id.chart_max_speed, "field 'mMaxSpeedText'", TextView.class);
    target.mAvgHeartrateText = Utils.findRequiredViewAsType(source, R.id.chart_avg_heartrate, "field 'mAvgHeartrateText'", TextView.class);
    target.mMaxHeartrateText = Utils.findRequiredViewAsType(source, R.id.chart_max_heartrate, "field 'mMaxHeartrateText'", TextView.class);
    target.mAvgFreqText = Utils.findRequiredViewAsType(source, R.id.chart_avg_freq, "field 'mAvgFreqText'", TextView.class);
    target.mMaxFreqText = Utils.findRequiredViewAsType(source, R.id.chart_max_freq, "field 'mMaxFreqText'", TextView.class);
    target.mFreqChart = Utils.findRequiredViewAsType(source, R.id.freq_chart, "field 'mFreqChart'", LineChart.class);
    // ll_freq is a plain View, so only its presence is checked, not its type.
    target.ll_freq = Utils.findRequiredView(source, R.id.ll_freq, "field 'll_freq'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so its fields can still be cleared after this.target
    // is nulled.
    SportItemChartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeedChart = null;
    target.mHeartrateChart = null;
    target.mAvgSpeedText = null;
    target.mMaxSpeedText = null;
    target.mAvgHeartrateText = null;
    target.mMaxHeartrateText = null;
    target.mAvgFreqText = null;
    target.mMaxFreqText = null;
    target.mFreqChart = null;
    target.ll_freq = null;
  }
}
