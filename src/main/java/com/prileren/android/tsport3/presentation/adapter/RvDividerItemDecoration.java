package com.prileren.android.tsport3.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Divider line between the rows of a RecyclerView, in the given orientation (1 = vertical).
 */
public class RvDividerItemDecoration extends DividerItemDecoration {

    public RvDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
