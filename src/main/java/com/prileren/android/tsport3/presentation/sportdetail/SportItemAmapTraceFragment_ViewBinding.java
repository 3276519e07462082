/*
 * Binds the trace tab's frame, which holds the drawn track, and its four summary text views.
 * Binding fails if any of these ids is missing from the layout. unbind nulls all five fields
 * again.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SportItemAmapTraceFragment_ViewBinding implements Unbinder {
  private SportItemAmapTraceFragment target;

  @UiThread
  public SportItemAmapTraceFragment_ViewBinding(SportItemAmapTraceFragment target, View source) {
    this.target = target;

    // The frame must be bound before onCreateView adds the trace view to it, and ButterKnife.bind
    // there runs first.
    target.parentContent = Utils.findRequiredViewAsType(source, R.id.flayout, "field 'parentContent'", FrameLayout.class);
    target.mDistanceView = Utils.findRequiredViewAsType(source, R.id.trace_distance, "field 'mDistanceView'", TextView.class);
    target.mAvgPace = Utils.findRequiredViewAsType(source, R.id.trace_pace_value, "field 'mAvgPace'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.trace_time_value, "field 'mTotalTime'", TextView.class);
    target.mCalorie = Utils.findRequiredViewAsType(source, R.id.trace_cal_value, "field 'mCalorie'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportItemAmapTraceFragment target = this.target;
    // The first unbind nulls the target, so calling it again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentContent = null;
    target.mDistanceView = null;
    target.mAvgPace = null;
    target.mTotalTime = null;
    target.mCalorie = null;
  }
}
