/*
 * Fills a heart-rate row holder's five view fields from its item layout, fails if any required
 * view is missing or has the wrong type, and clears them again on unbind.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class HeartrateAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HeartrateAdapter.MyViewHolder target;

  @UiThread
  public HeartrateAdapter$MyViewHolder_ViewBinding(HeartrateAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // rlView is kept as a plain View, so it gets no type check; the other four are cast to
    // TextView or ImageView.
    target.rlView = Utils.findRequiredView(source, R.id.rl_heartrate, "field 'rlView'");
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.heartrate_date, "field 'itemDate'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.heartrate_time, "field 'itemTime'", TextView.class);
    target.itemAbnormal = Utils.findRequiredViewAsType(source, R.id.heartrate_abnormal, "field 'itemAbnormal'", ImageView.class);
    target.itemValue = Utils.findRequiredViewAsType(source, R.id.heartrate_value, "field 'itemValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartrateAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlView = null;
    target.itemDate = null;
    target.itemTime = null;
    target.itemAbnormal = null;
    target.itemValue = null;
  }
}
