/*
 * Binds the views of NumberPickerWindow for ButterKnife.bind: the constructor looks up each
 * required view in the source view by id, stores it in the window's fields and makes the cancel
 * and save buttons call onClickCancel and onClickSave. unbind undoes this exactly once, clearing
 * the fields and detaching both click listeners.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class NumberPickerWindow_ViewBinding implements Unbinder {
  private NumberPickerWindow target;

  /**
   * The button views are kept so unbind can still reach them after the window's fields are
   * cleared.
   */
  private View cacelButtonView;

  private View saveButtonView;

  @UiThread
  public NumberPickerWindow_ViewBinding(NumberPickerWindow target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception raised when the id is missing or the view
    // has the wrong type.
    target.mPopLayout = Utils.findRequiredViewAsType(source, R.id.pop_layout, "field 'mPopLayout'", LinearLayout.class);
    target.mNumberPicker = Utils.findRequiredViewAsType(source, R.id.info_picker, "field 'mNumberPicker'", NumberPicker.class);
    target.mPickerText = Utils.findRequiredViewAsType(source, R.id.picker_text, "field 'mPickerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cacel_button, "field 'mCancelButton' and method 'onClickCancel'");
    target.mCancelButton = Utils.castView(view, R.id.cacel_button, "field 'mCancelButton'", Button.class);
    cacelButtonView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'onClickSave'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberPickerWindow target = this.target;
    // A second unbind fails at once rather than running on fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopLayout = null;
    target.mNumberPicker = null;
    target.mPickerText = null;
    target.mCancelButton = null;
    target.mSaveButton = null;

    // Detaching the listeners removes the buttons' references to the window held by the anonymous
    // listeners.
    cacelButtonView.setOnClickListener(null);
    cacelButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
