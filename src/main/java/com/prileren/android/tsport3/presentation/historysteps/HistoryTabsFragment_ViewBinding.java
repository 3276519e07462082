/*
 * Finds the tab strip and the pager by id in the fragment's inflated root and stores them in its
 * protected fields. unbind nulls both, and a second call throws.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class HistoryTabsFragment_ViewBinding implements Unbinder {
  private HistoryTabsFragment target;

  @UiThread
  public HistoryTabsFragment_ViewBinding(HistoryTabsFragment target, View source) {
    this.target = target;

    // Both lookups must succeed before onCreateView goes on to set the adapter and link the tabs.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.history_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.history_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryTabsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
