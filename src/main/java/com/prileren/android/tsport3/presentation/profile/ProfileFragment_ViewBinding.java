/*
 * Generated ButterKnife binding for ProfileFragment that implements Unbinder directly instead of
 * extending a base binding. It looks up the avatar, name field and item list inside the fragment's
 * inflated root and puts them into the fragment's fields. The avatar also forwards clicks to
 * onClickAvatar and the clear view to onClickClear. unbind nulls those fields, detaches both
 * listeners and throws if called twice.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View profileAvatar;

  private View profileClear;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // The avatar is both a field and a click target, so one lookup serves both and the view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.profile_avatar, "field 'mAvatar' and method 'onClickAvatar'");
    target.mAvatar = Utils.castView(view, R.id.profile_avatar, "field 'mAvatar'", ImageView.class);
    profileAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // Fails at bind time if the layout lacks either view or if the view has another type.
    target.mName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mName'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.profile_items, "field 'mRecyclerView'", RecyclerView.class);
    // profile_clear is looked up only for its click; no field stores it.
    profileClear = Utils.findRequiredView(source, R.id.profile_clear, "method 'onClickClear'");
    profileClear.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mRecyclerView = null;

    // Detaching listeners drops their references to the fragment held by the views.
    profileAvatar.setOnClickListener(null);
    profileAvatar = null;
    profileClear.setOnClickListener(null);
    profileClear = null;
  }
}
