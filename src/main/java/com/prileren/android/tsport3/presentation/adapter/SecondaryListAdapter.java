package com.prileren.android.tsport3.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a two-level list: group rows that expand to show their sub rows on a
 * click, and sub rows. Subclasses create and bind the rows and hear the clicks; this class maps
 * positions to (group, sub) indexes and keeps the expanded state of each group.
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, so a caller that empties its list empties the adapter too.
     */
    private List<? extends DataTree<?, ?>> dataTrees = new ArrayList<>();

    /**
     * Expanded state of each group, by group index.
     */
    protected List<Boolean> groupItemStatus = new ArrayList<>();

    /**
     * Shows new data with every group collapsed.
     */
    public final void notifyNewData(List<? extends DataTree<?, ?>> data) {
        dataTrees = data;
        groupItemStatus = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            groupItemStatus.add(false);
        }
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, ItemStatus itemStatus);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex, ItemStatus itemStatus);

    /**
     * @param isExpand whether the group was expanded before this click
     */
    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupItemIndex);

    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < dataTrees.size(); i++) {
            count += 1 + (groupItemStatus.get(i) ? subCount(i) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemStatusByPosition(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ItemStatus.VIEW_TYPE_GROUP_ITEM ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemStatus itemStatus = getItemStatusByPosition(position);
        if (itemStatus.getViewType() == ItemStatus.VIEW_TYPE_GROUP_ITEM) {
            onGroupItemBindViewHolder(holder, itemStatus.getGroupItemIndex(), itemStatus);
        } else {
            onSubItemBindViewHolder(holder, itemStatus.getGroupItemIndex(), itemStatus.getSubItemIndex(), itemStatus);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                // positions move as groups open and close: look the row up when it is clicked
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ItemStatus status = getItemStatusByPosition(position);
                int group = status.getGroupItemIndex();
                if (status.getViewType() == ItemStatus.VIEW_TYPE_SUB_ITEM) {
                    onSubItemClick((SVH) holder, group, status.getSubItemIndex());
                    return;
                }
                Boolean isExpand = groupItemStatus.get(group);
                onGroupItemClick(isExpand, (GVH) holder, group);
                groupItemStatus.set(group, !isExpand);
                if (isExpand) {
                    notifyItemRangeRemoved(position + 1, subCount(group));
                } else {
                    notifyItemRangeInserted(position + 1, subCount(group));
                }
            }
        });
    }

    private int subCount(int group) {
        List<?> subItems = dataTrees.get(group).getSubItems();
        return subItems == null ? 0 : subItems.size();
    }

    /**
     * The group, and the sub row within it, shown at this position.
     */
    private ItemStatus getItemStatusByPosition(int position) {
        int first = 0;
        for (int i = 0; i < dataTrees.size(); i++) {
            if (position == first) {
                return new ItemStatus(ItemStatus.VIEW_TYPE_GROUP_ITEM, i, -1);
            }
            int shown = groupItemStatus.get(i) ? subCount(i) : 0;
            if (position <= first + shown) {
                return new ItemStatus(ItemStatus.VIEW_TYPE_SUB_ITEM, i, position - first - 1);
            }
            first += 1 + shown;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /**
     * What a row shows: a group, or one sub row of a group.
     */
    public static class ItemStatus {
        public static final int VIEW_TYPE_GROUP_ITEM = 0;
        public static final int VIEW_TYPE_SUB_ITEM = 1;

        private final int viewType;
        private final int groupItemIndex;
        private final int subItemIndex;

        ItemStatus(int viewType, int groupItemIndex, int subItemIndex) {
            this.viewType = viewType;
            this.groupItemIndex = groupItemIndex;
            this.subItemIndex = subItemIndex;
        }

        public int getViewType() {
            return viewType;
        }

        public int getGroupItemIndex() {
            return groupItemIndex;
        }

        /**
         * -1 for a group row.
         */
        public int getSubItemIndex() {
            return subItemIndex;
        }
    }

    /**
     * One group and its sub items.
     */
    public static class DataTree<K, V> {
        private K groupItem;
        private List<V> subItems;

        public K getGroupItem() {
            return groupItem;
        }

        public void setGroupItem(K groupItem) {
            this.groupItem = groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<V> subItems) {
            this.subItems = subItems;
        }
    }
}
