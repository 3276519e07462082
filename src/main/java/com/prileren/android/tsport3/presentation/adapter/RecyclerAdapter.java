/*
 * Feeds a two-level list, sport groups with their individual sport records, into
 * SecondaryListAdapter. setData passes the list of DataTree to the base through notifyNewData. The
 * base then calls back the create, bind and click methods here with group and sub indexes into
 * that same list. Group rows show the month, the total distance and an arrow for the expand state.
 * Sub rows show date, distance, time, pace and a type icon, and a tap on one opens
 * SportDetailActivity. Each row view is tagged by kind: 0 for a group, 1 for a sub row, 2 for the
 * last sub row of a group.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportGroupInfo;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.sportdetail.SportDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the {@linkplain SecondaryListAdapter} abstract class, with sport group items
 * (one per month) and sport sub-items.
 */
public class RecyclerAdapter extends SecondaryListAdapter<
        RecyclerAdapter.GroupItemViewHolder,
        RecyclerAdapter.SubItemViewHolder
        > {

    /**
     * Used to format the distance string and to start the detail activity.
     */
    private Context context;
    /**
     * Indexed by group index, and each DataTree holds one group summary with its list of sub
     * items; clear() sets it to null until setData supplies a new list.
     */
    private List<DataTree<SportGroupInfo, SportInfo>> dts = new ArrayList<>();

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list passed in is stored as it is, so the adapter and the base share the very object the
     * caller handed over.
     */
    public void setData(List<DataTree<SportGroupInfo, SportInfo>> datas) {
        this.dts = datas;
        notifyNewData(dts);
    }

    /**
     * dts.clear() also empties the caller's list, because dts refers to that same object.
     */
    public void clear() {
        if (dts != null) {
            dts.clear();
            dts = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_group, parent, false);
        return new GroupItemViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport, parent, false);
        return new SubItemViewHolder(v);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder viewHolder, int groupItemIndex, ItemStatus itemStatus) {
        // The month and totalDistance go straight into the views; totalDistance is formatted
        // through the total_distance1 string resource.
        SportGroupInfo sportGroupInfo = dts.get(groupItemIndex).getGroupItem();
        ((GroupItemViewHolder) viewHolder).itemDate.setText(sportGroupInfo.month);
        ((GroupItemViewHolder) viewHolder).itemDistance.setText(String.format(context.getString(R.string.total_distance1), sportGroupInfo.totalDistance));
        // groupItemStatus is the expand state list kept by the base adapter
        if (groupItemStatus.get(groupItemIndex)) {
            ((GroupItemViewHolder) viewHolder).imgArrow.setImageResource(R.drawable.right_arrow_down);
        } else
            ((GroupItemViewHolder) viewHolder).imgArrow.setImageResource(R.drawable.right_arrow);

        // Tag 0 marks a group row, as distinct from the 1 and 2 set on sub rows.
        viewHolder.itemView.setTag(0);
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder viewHolder, int groupItemIndex, int subItemIndex, ItemStatus groupItemStatus) {
        // subItemIndex counts within its own group, not across the whole list.
        SportInfo sportInfo = dts.get(groupItemIndex).getSubItems().get(subItemIndex);
        ((SubItemViewHolder) viewHolder).itemDate.setText(sportInfo.getDate());
        ((SubItemViewHolder) viewHolder).itemDistance.setText(sportInfo.getTotalDistance());
        ((SubItemViewHolder) viewHolder).itemDuration.setText(sportInfo.getTotalTime());
        ((SubItemViewHolder) viewHolder).itemPace.setText(sportInfo.getAvgPace());

        // The run icon is the default, so any sport type not listed in the switch keeps it.
        int imageRecource = R.drawable.sport_run;
        switch (sportInfo.getSportType()) {
            case NUMBER_ACTIVE_TYPE_RUNNING:
                imageRecource = R.drawable.sport_run;
                break;
            case NUMBER_ACTIVE_TYPE_RUN_INDOOR:
                imageRecource = R.drawable.sport_run_indoor;
                break;
            case NUMBER_ACTIVE_TYPE_CYCLING:
                imageRecource = R.drawable.sport_ride;
                break;
            case NUMBER_ACTIVE_TYPE_MARATHON:
                imageRecource = R.drawable.sport_malasong;
                break;
            case NUMBER_ACTIVE_TYPE_WALKING:
                imageRecource = R.drawable.sport_walk;
                break;
        }
        ((SubItemViewHolder) viewHolder).itemType.setImageResource(imageRecource);

        // For a group with three sub items, index 2 is tagged 2 and indexes 0 and 1 are tagged 1.
        if (subItemIndex == dts.get(groupItemIndex).getSubItems().size() - 1)
            viewHolder.itemView.setTag(2);
        else
            viewHolder.itemView.setTag(1);
    }

    /**
     * The icons here are the reverse of what bind shows for the same flag, so isExpand is read as
     * the state before this click toggles it.
     */
    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder groupItemViewHolder, int groupItemIndex) {
        if (isExpand) {
            groupItemViewHolder.imgArrow.setImageResource(R.drawable.right_arrow);
        } else {
            groupItemViewHolder.imgArrow.setImageResource(R.drawable.right_arrow_down);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder subItemViewHolder, int groupItemIndex, int subItemIndex) {
        // sportId is sent as a String, and isRunIndoor is true only for
        // NUMBER_ACTIVE_TYPE_RUN_INDOOR.
        Intent intent = new Intent(context, SportDetailActivity.class);
        SportInfo item = dts.get(groupItemIndex).getSubItems().get(subItemIndex);
        intent.putExtra("sportId", String.valueOf(item.getSportId()));
        intent.putExtra("isRunIndoor", item.getSportType() == SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUN_INDOOR ? true ://the user is running indoor
                false //the user is not running indoor
        );
        context.startActivity(intent);
    }


    /**
     * The fields are package-private so the generated binding class can assign them directly.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sport_date)
        TextView itemDate;

        @BindView(R.id.sport_distance_text)
        TextView itemDistance;

        @BindView(R.id.sport_distance_info)
        TextView itemDistanceInfo;

        @BindView(R.id.right_arrow)
        ImageView imgArrow;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            // Binding must come before setTypeface, since itemDistance is null until bound.
            ButterKnife.bind(this, itemView);
            itemDistance.setTypeface(LovewinApplication.getTypeface());
        }
    }

    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sport_time)
        TextView itemDate;

        @BindView(R.id.sport_distance)
        TextView itemDistance;

        @BindView(R.id.sport_duration_text)
        TextView itemDuration;

        @BindView(R.id.sport_pace_text)
        TextView itemPace;

        @BindView(R.id.sport_type)
        ImageView itemType;


        /**
         * Only distance, duration and pace get the application typeface; the date text and the
         * type icon keep the layout's styling.
         */
        public SubItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemDistance.setTypeface(LovewinApplication.getTypeface());
            itemDuration.setTypeface(LovewinApplication.getTypeface());
            itemPace.setTypeface(LovewinApplication.getTypeface());
        }
    }
}
