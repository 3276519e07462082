/*
 * Binds the heart-rate chart and the min, max and time text views of a
 * HistoryHeartrateItemFragment from its inflated view, and clears those fields on unbind. Each
 * lookup throws if its id is missing or the view has another type, so the layout must contain all
 * four views.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.HChart;

public class HistoryHeartrateItemFragment_ViewBinding implements Unbinder {
  private HistoryHeartrateItemFragment target;

  @UiThread
  public HistoryHeartrateItemFragment_ViewBinding(HistoryHeartrateItemFragment target, View source) {
    this.target = target;

    target.hChart = Utils.findRequiredViewAsType(source, R.id.hchart, "field 'hChart'", HChart.class);
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryHeartrateItemFragment target = this.target;
    // The target is cleared first, so a second unbind fails instead of silently repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hChart = null;
    target.tv_min = null;
    target.tv_max = null;
    target.tv_time = null;
  }
}
