/*
 * Binds the toolbar's left and right images of a SportDetailActivity and sends their clicks to
 * onBackPressed and onMorePressed. It first lets BaseActivity_ViewBinding bind what the base
 * activity needs. unbind clears this class's fields and listeners first and calls the base unbind
 * last, the reverse of the constructor's order.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class SportDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SportDetailActivity target;

  /**
   * The clicked views are kept apart from the target fields so their listeners can still be
   * removed after the target is released.
   */
  private View leftImageView;

  private View rightImageView;

  @UiThread
  public SportDetailActivity_ViewBinding(SportDetailActivity target) {
    // Searches the whole window when no narrower source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportDetailActivity_ViewBinding(final SportDetailActivity target, View source) {
    // Base bindings come first, so the base class's fields are ready before the detail-specific
    // ones.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_image, "field 'mRightImage' and method 'onMorePressed'");
    target.mRightImage = Utils.castView(view, R.id.right_image, "field 'mRightImage'", ImageView.class);
    rightImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorePressed();
      }
    });
  }

  @Override
  public void unbind() {
    SportDetailActivity target = this.target;
    // Calling unbind twice fails here, before the released views would be touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;
    target.mRightImage = null;

    leftImageView.setOnClickListener(null);
    leftImageView = null;
    rightImageView.setOnClickListener(null);
    rightImageView = null;

    // Runs last so the base bindings are released after this class's own.
    super.unbind();
  }
}
