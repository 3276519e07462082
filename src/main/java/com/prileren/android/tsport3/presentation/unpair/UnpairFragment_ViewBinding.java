/*
 * Binds the unpair button of UnpairFragment's inflated layout and routes its clicks to
 * onClickUnpair(), then undoes both in unbind(). The raw button view is kept separately so its
 * listener can still be removed after the fragment's field is cleared.
 */
package com.prileren.android.tsport3.presentation.unpair;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class UnpairFragment_ViewBinding implements Unbinder {
  private UnpairFragment target;

  private View unpairButtonView;

  @UiThread
  public UnpairFragment_ViewBinding(final UnpairFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.unpair_button, "field 'mUnpairButton' and method 'onClickUnpair'");
    target.mUnpairButton = Utils.castView(view, R.id.unpair_button, "field 'mUnpairButton'", Button.class);
    unpairButtonView = view;
    // The debouncing listener ignores quick repeat taps, so a double tap opens one confirmation
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnpair();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnpairFragment target = this.target;
    // A second unbind() is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnpairButton = null;

    unpairButtonView.setOnClickListener(null);
    unpairButtonView = null;
  }
}
