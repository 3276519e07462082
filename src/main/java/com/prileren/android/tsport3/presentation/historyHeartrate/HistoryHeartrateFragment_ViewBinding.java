/*
 * Wires the history fragment's tab layout and pager to views in its inflated layout by id, and
 * clears those fields again on unbind.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class HistoryHeartrateFragment_ViewBinding implements Unbinder {
  private HistoryHeartrateFragment target;

  @UiThread
  public HistoryHeartrateFragment_ViewBinding(HistoryHeartrateFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view is not of the
    // given type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.history_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.history_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryHeartrateFragment target = this.target;
    // unbind works only once; a second call throws because the target reference is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
