/*
 * Connects FindingFragment's views from a root view: it finds find_image and find_state, fails if
 * either is missing or has the wrong type, and routes debounced taps on the image to onClickFind.
 * unbind undoes this once by nulling both fields and detaching the listener; a second call throws.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class FindingFragment_ViewBinding implements Unbinder {
  private FindingFragment target;

  private View findImageView;

  @UiThread
  public FindingFragment_ViewBinding(final FindingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.find_image, "field 'mFindImage' and method 'onClickFind'");
    target.mFindImage = Utils.castView(view, R.id.find_image, "field 'mFindImage'", ImageView.class);
    findImageView = view;
    // Debounced, so a tap that comes right after one just handled is ignored and a quick double
    // tap calls onClickFind once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFind();
      }
    });
    target.mFindState = Utils.findRequiredViewAsType(source, R.id.find_state, "field 'mFindState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.mFindImage = null;
    target.mFindState = null;

    findImageView.setOnClickListener(null);
    findImageView = null;
  }
}
