/*
 * Connects the four views of a group-row holder to their layout ids and clears them again on
 * unbind. ButterKnife.bind in the holder's constructor creates this binding. The holder is kept as
 * target so that unbind can null the same fields.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

/**
 * View bindings for {@link RecyclerAdapter.GroupItemViewHolder}.
 */
public class RecyclerAdapter$GroupItemViewHolder_ViewBinding implements Unbinder {
    private RecyclerAdapter.GroupItemViewHolder target;

    @UiThread
    public RecyclerAdapter$GroupItemViewHolder_ViewBinding(RecyclerAdapter.GroupItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field name appears in that error.
        target.itemDate = Utils.findRequiredViewAsType(source, R.id.sport_date, "field 'itemDate'", TextView.class);
        target.itemDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance_text, "field 'itemDistance'", TextView.class);
        target.itemDistanceInfo = Utils.findRequiredViewAsType(source, R.id.sport_distance_info, "field 'itemDistanceInfo'", TextView.class);
        target.imgArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'imgArrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecyclerAdapter.GroupItemViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemDate = null;
        target.itemDistance = null;
        target.itemDistanceInfo = null;
        target.imgArrow = null;
    }
}
