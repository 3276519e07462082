/*
 * Links the trace fragment's view fields to views in its inflated layout. The constructor looks up
 * each of the five fields by id, and unbind sets them back to null.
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

public class SportItemGoogleTraceFragment_ViewBinding implements Unbinder {
  private SportItemGoogleTraceFragment target;

  @UiThread
  public SportItemGoogleTraceFragment_ViewBinding(SportItemGoogleTraceFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type, so the layout must
    // contain all five views.
    target.parentContent = Utils.findRequiredViewAsType(source, R.id.flayout, "field 'parentContent'", FrameLayout.class);
    target.mDistanceView = Utils.findRequiredViewAsType(source, R.id.trace_distance, "field 'mDistanceView'", TextView.class);
    target.mAvgPace = Utils.findRequiredViewAsType(source, R.id.trace_pace_value, "field 'mAvgPace'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.trace_time_value, "field 'mTotalTime'", TextView.class);
    target.mCalorie = Utils.findRequiredViewAsType(source, R.id.trace_cal_value, "field 'mCalorie'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportItemGoogleTraceFragment target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentContent = null;
    target.mDistanceView = null;
    target.mAvgPace = null;
    target.mTotalTime = null;
    target.mCalorie = null;
  }
}
