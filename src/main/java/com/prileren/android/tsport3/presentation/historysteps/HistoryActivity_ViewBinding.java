/*
 * Binds the history screen's back arrow into HistoryActivity. The base binding runs first for the
 * shared views; then the left_image view is stored in mLeftImage and given a click listener that
 * calls onBackPressed. unbind clears this class's own field and listener before handing over to
 * the base unbind.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

/**
 * Extends the base activity binding, so creating it also binds the base screen's views and
 * unbinding releases them.
 */
public class HistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HistoryActivity target;

  private View leftImageView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Uses the window's decor view as the lookup root, so the content layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    // The view is kept so unbind can detach its listener.
    leftImageView = view;
    // The debouncing listener drops quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;

    // The listener holds the activity, so it is detached before the view reference goes.
    leftImageView.setOnClickListener(null);
    leftImageView = null;

    super.unbind();
  }
}
