/*
 * Connects the fields of SportItemDetailFragment to the views of an inflated layout and clears
 * them again. The constructor looks each view up by resource id and writes it into the fragment.
 * unbind sets those fields to null and refuses a second call.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SportItemDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind. A second unbind sees this and throws IllegalStateException.
   */
  private SportItemDetailFragment target;

  @UiThread
  public SportItemDetailFragment_ViewBinding(SportItemDetailFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView. The quoted field name labels that
    // error.
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance_value, "field 'mDistance'", TextView.class);
    target.mSteps = Utils.findRequiredViewAsType(source, R.id.sport_steps_value, "field 'mSteps'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.sport_time_value, "field 'mDuration'", TextView.class);
    target.mCalorie = Utils.findRequiredViewAsType(source, R.id.sport_cal_value, "field 'mCalorie'", TextView.class);
    target.mAvgPace = Utils.findRequiredViewAsType(source, R.id.avg_pace_value, "field 'mAvgPace'", TextView.class);
    target.mAvgSpeed = Utils.findRequiredViewAsType(source, R.id.avg_speed_value, "field 'mAvgSpeed'", TextView.class);
    target.mStrideFreq = Utils.findRequiredViewAsType(source, R.id.stride_freq_value, "field 'mStrideFreq'", TextView.class);
    target.mStrideLen = Utils.findRequiredViewAsType(source, R.id.stride_len_value, "field 'mStrideLen'", TextView.class);
    target.mHeartRate = Utils.findRequiredViewAsType(source, R.id.heart_rate_value, "field 'mHeartRate'", TextView.class);
    // The three row containers are plain Views, so only their presence is checked.
    target.ll_steps = Utils.findRequiredView(source, R.id.ll_steps, "field 'll_steps'");
    target.rl_freq = Utils.findRequiredView(source, R.id.rl_freq, "field 'rl_freq'");
    target.rl_len = Utils.findRequiredView(source, R.id.rl_len, "field 'rl_len'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied first so its fields can be cleared after this.target is nulled.
    SportItemDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDistance = null;
    target.mSteps = null;
    target.mDuration = null;
    target.mCalorie = null;
    target.mAvgPace = null;
    target.mAvgSpeed = null;
    target.mStrideFreq = null;
    target.mStrideLen = null;
    target.mHeartRate = null;
    target.ll_steps = null;
    target.rl_freq = null;
    target.rl_len = null;
  }
}
