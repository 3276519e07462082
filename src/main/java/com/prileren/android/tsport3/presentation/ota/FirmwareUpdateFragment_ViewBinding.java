/*
 * Connects the fragment's three view fields to views in the inflated layout by their ids. A
 * missing view, or one of the wrong type, makes the binding throw when it is created. unbind
 * clears the fields and the target reference.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class FirmwareUpdateFragment_ViewBinding implements Unbinder {
  private FirmwareUpdateFragment target;

  @UiThread
  public FirmwareUpdateFragment_ViewBinding(FirmwareUpdateFragment target, View source) {
    this.target = target;

    // The field name in the quoted text is only used in the error message when the view cannot be
    // found.
    target.mUpdateInfo = Utils.findRequiredViewAsType(source, R.id.update_hint_info, "field 'mUpdateInfo'", TextView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.update_progress_text, "field 'mProgressText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress_bar, "field 'mProgressBar'", CircularSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateFragment target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateInfo = null;
    target.mProgressText = null;
    target.mProgressBar = null;
  }
}
