/*
 * Binds views in the Butter Knife style. The constructor looks up each required view in the source
 * view, assigns it to the activity's fields, and gives the back arrow a debounced click listener
 * that calls onBackPressed. unbind clears those fields and the listener, and may run only once.
 */
package com.prileren.android.tsport3.presentation.PrivatePolicy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

/**
 * Binds the toolbar, the back arrow and the policy web view of a PrivatePolicyActivity.
 */
public class PrivatePolicyActivity_ViewBinding implements Unbinder {
  private PrivatePolicyActivity target;

  /**
   * Kept so that unbind can remove the click listener after the target's field is cleared.
   */
  private View leftImageView;

  @UiThread
  public PrivatePolicyActivity_ViewBinding(PrivatePolicyActivity target) {
    // Without an explicit source, views are looked up from the window's decor view, so the layout
    // must already be set; a missing required view makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivatePolicyActivity_ViewBinding(final PrivatePolicyActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    // One lookup serves both the field and the click listener, and the description names both for
    // the error raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    // The debouncing listener drops a repeated click that arrives before the first is handled, so
    // one tap calls onBackPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.private_policy_webview, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivatePolicyActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.mWebView = null;

    leftImageView.setOnClickListener(null);
    leftImageView = null;
  }
}
