/*
 * Binds the tab strip and view pager of a SportDetailFragment from its inflated root view, and
 * unbind releases both fields. Both lookups are required, so a layout missing either id fails at
 * bind time. unbind may run only once and throws on a second call.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;

public class SportDetailFragment_ViewBinding implements Unbinder {
  private SportDetailFragment target;

  @UiThread
  public SportDetailFragment_ViewBinding(SportDetailFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sport_detail_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.maincontent_viewPager, "field 'mViewPager'", ViewPagerCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
