/*
 * Lists the menus hidden from the watch, showing each one's name. Each row's show button moves its
 * menu from the activity's hidden list to the end of the activity's shown list, then refreshes
 * both adapters.
 */
package com.mobeta.android.dslv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.AcMenuEditSettings;
import com.prileren.android.tsport3.presentation.model.Column;

import java.util.List;

/**
 * Rows of the menus hidden from the watch. A row's show button moves its menu to the end of the
 * shown list.
 */
public class NotFollowAdapter extends ArrayAdapter<Column> {

    private final AcMenuEditSettings mActivity;

    public NotFollowAdapter(AcMenuEditSettings activity, List<Column> notFollowList) {
        super(activity, R.layout.item_menu_not_follow, R.id.menu_name, notFollowList);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final Column column = getItem(position);
        ((TextView) row.findViewById(R.id.menu_name)).setText(column.name);
        // The listener is set again on every call because convertView may be a recycled row still
        // holding another menu's listener. The lambda captures this position's column.
        row.findViewById(R.id.menu_show).setOnClickListener(v -> {
            mActivity.getNotFollowList().remove(column);
            mActivity.getFollowList().add(column);
            // Both adapters are told, so both lists redraw after the move.
            mActivity.getNotFollowAdapter().notifyDataSetChanged();
            mActivity.getFollowAdapter().notifyDataSetChanged();
        });
        return row;
    }
}
