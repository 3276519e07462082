/*
 * Binds the left_image view of a HistoryHeartRateActivity both as the mLeftImage field and as its
 * back button, on top of the base toolbar bindings. unbind undoes both before the base unbind
 * runs.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class HistoryHeartRateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HistoryHeartRateActivity target;

  private View leftImageView;

  @UiThread
  public HistoryHeartRateActivity_ViewBinding(HistoryHeartRateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryHeartRateActivity_ViewBinding(final HistoryHeartRateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both uses, so the same view is cast to ImageView and given the click
    // listener; a view of another type fails at bind time.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    HistoryHeartRateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;

    // Clearing the listener drops the reference to the activity held by the anonymous listener.
    leftImageView.setOnClickListener(null);
    leftImageView = null;

    super.unbind();
  }
}
