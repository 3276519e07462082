/*
 * ButterKnife binding for ProfileActivity on top of the base activity bindings. It stores
 * left_image in mLeftImage, but the back action is wired to the separate left_click view instead.
 * unbind clears both references before the base bindings.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class ProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProfileActivity target;

  private View leftClick;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    // Only a view is needed here, not a typed field, since left_click serves solely as the tap
    // target for onBackPressed.
    leftClick = Utils.findRequiredView(source, R.id.left_click, "method 'onBackPressed'");
    leftClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftImage = null;

    // Dropping the listener releases its reference to the activity.
    leftClick.setOnClickListener(null);
    leftClick = null;

    super.unbind();
  }
}
