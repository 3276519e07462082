/*
 * Wires the popup's views for ButterKnife. The constructor looks up the four views by id in the
 * inflated source, stores them in the window's fields and routes cancel taps to onClickCancel;
 * unbind undoes this and may run only once.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SelectPhotoWindow_ViewBinding implements Unbinder {
  private SelectPhotoWindow target;

  private View cancelView;

  @UiThread
  public SelectPhotoWindow_ViewBinding(final SelectPhotoWindow target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or of another type, so a
    // layout mismatch shows up when the window is built.
    target.mPopLayout = Utils.findRequiredViewAsType(source, R.id.pop_layout, "field 'mPopLayout'", LinearLayout.class);
    target.btn_take_photo = Utils.findRequiredViewAsType(source, R.id.btn_take_photo, "field 'btn_take_photo'", Button.class);
    target.btn_pick_photo = Utils.findRequiredViewAsType(source, R.id.btn_pick_photo, "field 'btn_pick_photo'", Button.class);
    View view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClickCancel'");
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    // Kept so unbind can detach the cancel listener after the window's field is cleared.
    cancelView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // rapid taps do not call onClickCancel repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPhotoWindow target = this.target;
    // Nulling target below makes a second call fail here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopLayout = null;
    target.btn_take_photo = null;
    target.btn_pick_photo = null;
    target.btn_cancel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
