/*
 * Connects the five views of a single-sport row holder to their layout ids and clears them again
 * on unbind. ButterKnife.bind in the holder's constructor creates this binding. The holder is kept
 * as target so that unbind can null the same fields later.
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
 * View bindings for {@link RecyclerAdapter.SubItemViewHolder}.
 */
public class RecyclerAdapter$SubItemViewHolder_ViewBinding implements Unbinder {
    private RecyclerAdapter.SubItemViewHolder target;

    @UiThread
    public RecyclerAdapter$SubItemViewHolder_ViewBinding(RecyclerAdapter.SubItemViewHolder target, View source) {
        this.target = target;

        // Both itemDate here and in the group binding are filled from different ids, sport_time in
        // this row and sport_date in the group row.
        target.itemDate = Utils.findRequiredViewAsType(source, R.id.sport_time, "field 'itemDate'", TextView.class);
        target.itemDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance, "field 'itemDistance'", TextView.class);
        target.itemDuration = Utils.findRequiredViewAsType(source, R.id.sport_duration_text, "field 'itemDuration'", TextView.class);
        target.itemPace = Utils.findRequiredViewAsType(source, R.id.sport_pace_text, "field 'itemPace'", TextView.class);
        target.itemType = Utils.findRequiredViewAsType(source, R.id.sport_type, "field 'itemType'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecyclerAdapter.SubItemViewHolder target = this.target;
        // Clearing target before the fields means a repeated unbind fails fast rather than running
        // on a released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemDate = null;
        target.itemDistance = null;
        target.itemDuration = null;
        target.itemPace = null;
        target.itemType = null;
    }
}
