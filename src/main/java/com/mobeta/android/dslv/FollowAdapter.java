package com.mobeta.android.dslv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.Column;

import java.util.List;

/**
 * Rows of the menus shown on the watch, in AcMenuEditSettings' DragSortListView. It works on the
 * list it is given, the one the screen sends to the watch on save.
 */
public class FollowAdapter extends ArrayAdapter<Column> {

    public FollowAdapter(Context context, List<Column> followList) {
        super(context, R.layout.item_menu_follow, R.id.menu_name, followList);
    }

    /**
     * DragSortListView's drop and remove listeners hand over positions.
     */
    public void remove(int position) {
        remove(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.menu_name)).setText(getItem(position).name);
        return row;
    }
}
