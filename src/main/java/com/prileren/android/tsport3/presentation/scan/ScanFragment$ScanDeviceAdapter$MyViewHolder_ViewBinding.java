/*
 * Looks up the name and address TextViews in a scanned-device row and stores them in
 * MyViewHolder's fields, failing if either view is missing from the layout. unbind clears both
 * fields and the stored target, so calling it a second time throws IllegalStateException.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class ScanFragment$ScanDeviceAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ScanFragment.ScanDeviceAdapter.MyViewHolder target;

  @UiThread
  public ScanFragment$ScanDeviceAdapter$MyViewHolder_ViewBinding(
      ScanFragment.ScanDeviceAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.item_device_name, "field 'deviceName'", TextView.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.item_device_address, "field 'deviceAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFragment.ScanDeviceAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceAddress = null;
  }
}
