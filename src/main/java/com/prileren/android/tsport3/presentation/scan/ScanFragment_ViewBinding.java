/*
 * Connects ScanFragment to its layout by finding the radar view and the recycler view and storing
 * them in the fragment's fields. It also routes taps on the radar to onClickRadarView. unbind
 * removes the click listener and clears the fields and the target, so calling it a second time
 * throws IllegalStateException.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.RadarView;

public class ScanFragment_ViewBinding implements Unbinder {
  private ScanFragment target;

  /**
   * The radar view is kept here so that unbind can remove its click listener.
   */
  private View scanRadarView;

  @UiThread
  public ScanFragment_ViewBinding(final ScanFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scan_radar_view, "field 'mRadarView' and method 'onClickRadarView'");
    target.mRadarView = Utils.castView(view, R.id.scan_radar_view, "field 'mRadarView'", RadarView.class);
    scanRadarView = view;
    // Clicks go through ButterKnife's debouncing listener, which ignores taps that arrive in quick
    // succession after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRadarView();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.scan_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadarView = null;
    target.mRecyclerView = null;

    scanRadarView.setOnClickListener(null);
    scanRadarView = null;
  }
}
