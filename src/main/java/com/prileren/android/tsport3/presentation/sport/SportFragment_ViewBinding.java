/*
 * Binds the sport list fragment's recycler view and no-data text from the given source view, and
 * clears both fields again on unbind. The binding holds the fragment until unbind, so the fields
 * can be cleared exactly once.
 */
package com.prileren.android.tsport3.presentation.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SportFragment_ViewBinding implements Unbinder {
  private SportFragment target;

  @UiThread
  public SportFragment_ViewBinding(SportFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.sport_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.sport_nodata, "field 'mNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportFragment target = this.target;
    // The first unbind nulls the target, so a second call finds null here and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoData = null;
  }
}
