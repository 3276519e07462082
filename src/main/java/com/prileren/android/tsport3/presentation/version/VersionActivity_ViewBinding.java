/*
 * Every lookup uses the required-view helpers, so a layout that lacks any of the seven ids, or
 * holds a view of the wrong type there, fails at bind time instead of leaving a null field. The
 * one-argument constructor binds against the window's decor view, which is what
 * ButterKnife.bind(this) in VersionActivity.onCreate uses after setContentView. unbind() nulls the
 * seven fields and removes both click listeners.
 */
package com.prileren.android.tsport3.presentation.version;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

/**
 * Binds the toolbar, text views, back arrow and update button of VersionActivity. Clicks on the
 * arrow go to onBackPressed() and clicks on the button go to update().
 */
public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  private View leftImageView;

  private View updateButtonView;

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target) {
    // The decor view holds the layout only after setContentView, so binding before that point
    // would fail the required lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionActivity_ViewBinding(final VersionActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
    target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    // The raw views for the two clickable ids are kept so unbind() can detach their listeners
    // after the typed fields are cleared.
    leftImageView = view;
    // The debouncing listener ignores quick repeat taps, so a double tap on the arrow triggers
    // onBackPressed() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.mVersionValue = Utils.findRequiredViewAsType(source, R.id.me_version_value, "field 'mVersionValue'", TextView.class);
    target.macValue = Utils.findRequiredViewAsType(source, R.id.mac_value, "field 'macValue'", TextView.class);
    target.firmware_version = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmware_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_button, "field 'btnUpdateFirmware' and method 'update'");
    target.btnUpdateFirmware = Utils.castView(view, R.id.update_button, "field 'btnUpdateFirmware'", Button.class);
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A tap runs update(), which only asks for device info again; any dialog follows later
        // from the sync event.
        target.update();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionActivity target = this.target;
    // Unbinding twice throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.mVersionValue = null;
    target.macValue = null;
    target.firmware_version = null;
    target.btnUpdateFirmware = null;

    leftImageView.setOnClickListener(null);
    leftImageView = null;
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
  }
}
