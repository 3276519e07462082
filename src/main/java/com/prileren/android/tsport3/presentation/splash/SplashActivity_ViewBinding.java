/*
 * Wires the splash screen's view pager, welcome button and page indicator into a SplashActivity's
 * fields, and sends welcome-button clicks to its welcome method. The two-argument constructor does
 * the lookups. unbind reverses them once, nulling the fields and detaching the click listener so
 * that the activity's views are no longer referenced.
 */
package com.prileren.android.tsport3.presentation.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

import me.relex.circleindicator.CircleIndicator;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's field has been
   * cleared.
   */
  private View splashWelcomeView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no source view given, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.splash_viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.splash_welcome, "field 'mWelcomeButton' and method 'welcome'");
    target.mWelcomeButton = Utils.castView(view, R.id.splash_welcome, "field 'mWelcomeButton'", Button.class);
    splashWelcomeView = view;
    // A debouncing listener drops repeat taps that arrive in quick succession, so one burst of
    // taps does not run welcome more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.welcome();
      }
    });
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.splash_indicator, "field 'mIndicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws instead of quietly repeating the release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mWelcomeButton = null;
    target.mIndicator = null;

    splashWelcomeView.setOnClickListener(null);
    splashWelcomeView = null;
  }
}
