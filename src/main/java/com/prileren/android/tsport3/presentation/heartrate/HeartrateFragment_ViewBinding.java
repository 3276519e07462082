/*
 * Connects HeartrateFragment's five view fields to the views in its layout and routes taps on
 * rl_heartrate to onClickHeartView through a debounced listener. Each lookup fails if its view is
 * missing, and the typed ones also fail if the view has another class. unbind undoes this once: it
 * nulls the fields and removes the listener, and a repeat call throws.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class HeartrateFragment_ViewBinding implements Unbinder {
  private HeartrateFragment target;

  private View rlHeartrateView;

  @UiThread
  public HeartrateFragment_ViewBinding(final HeartrateFragment target, View source) {
    this.target = target;

    View view;
    target.mHeartrateBar = Utils.findRequiredViewAsType(source, R.id.heartrate_bar, "field 'mHeartrateBar'", CircularSeekBar.class);
    target.mAvgHeartrate = Utils.findRequiredViewAsType(source, R.id.heartrate_text, "field 'mAvgHeartrate'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tv_maxo2 = Utils.findRequiredViewAsType(source, R.id.tv_maxo2, "field 'tv_maxo2'", TextView.class);
    target.mHeartrateChart = Utils.findRequiredViewAsType(source, R.id.heartrate_chart, "field 'mHeartrateChart'", LineChart.class);
    // rl_heartrate is bound only for its click, so the view is kept here rather than in a fragment
    // field, which lets unbind detach the listener.
    view = Utils.findRequiredView(source, R.id.rl_heartrate, "method 'onClickHeartView'");
    rlHeartrateView = view;
    // Debouncing ignores a tap that comes right after one just handled, so a double tap opens the
    // history screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHeartView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartrateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeartrateBar = null;
    target.mAvgHeartrate = null;
    target.tvType = null;
    target.tv_maxo2 = null;
    target.mHeartrateChart = null;

    rlHeartrateView.setOnClickListener(null);
    rlHeartrateView = null;
  }
}
