/*
 * Butter Knife binding for the device-picker fragment. The constructor finds the choose_device_rv
 * view in the given root and stores it in the fragment's recycler view field, and unbind clears
 * that field again.
 */
package com.prileren.android.tsport3.presentation.choosedevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class ChooseDeviceFragment_ViewBinding implements Unbinder {
  private ChooseDeviceFragment target;

  @UiThread
  public ChooseDeviceFragment_ViewBinding(ChooseDeviceFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.choose_device_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDeviceFragment target = this.target;
    // A second unbind finds the target already null and fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
