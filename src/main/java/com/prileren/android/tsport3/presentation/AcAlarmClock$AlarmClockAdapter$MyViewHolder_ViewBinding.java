/*
 * Finds the three views of one alarm row inside the inflated item view and stores them in the
 * holder's fields, so the adapter can set the time, the label and the switch without looking them
 * up again. unbind clears the fields again.
 */
package com.prileren.android.tsport3.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class AcAlarmClock$AlarmClockAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AcAlarmClock.AlarmClockAdapter.MyViewHolder target;

  @UiThread
  public AcAlarmClock$AlarmClockAdapter$MyViewHolder_ViewBinding(
      AcAlarmClock.AlarmClockAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the row layout lacks that id or holds
    // a different view type.
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.alarm_time, "field 'itemTime'", TextView.class);
    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.alarm_time_info, "field 'itemInfo'", TextView.class);
    target.itemSwitch = Utils.findRequiredViewAsType(source, R.id.alarm_switch, "field 'itemSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AcAlarmClock.AlarmClockAdapter.MyViewHolder target = this.target;
    // A second unbind call is rejected with an exception; it is not silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTime = null;
    target.itemInfo = null;
    target.itemSwitch = null;
  }
}
