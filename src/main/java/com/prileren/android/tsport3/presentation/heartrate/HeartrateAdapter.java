/*
 * Lists heart-rate history rows in a RecyclerView, one per HeartrateItem, showing date, time and
 * value and flagging values above a threshold. The list and threshold arrive through the
 * constructor, setData or setMax; the last two also redraw every row. clear() empties and drops
 * the list, so setData must supply a new one before the adapter is laid out again, because
 * getItemCount reads it.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;

/**
 * @Description: 心率历史记录适配器
 */
public class HeartrateAdapter extends RecyclerView.Adapter<HeartrateAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<HeartrateInfo.HeartrateItem> mItemList;
    /**
     * Threshold for the abnormal icon; it is 0 until setData or setMax runs, so until then any
     * positive value is flagged.
     */
    private int max;

    HeartrateAdapter(Context context, @NonNull ArrayList<HeartrateInfo.HeartrateItem> itemList) {
        this.context = context;
        // Stored by reference, so clear() also empties the list the caller passed in.
        mItemList = itemList;
    }

    public void setData(int max, @NonNull ArrayList<HeartrateInfo.HeartrateItem> itemList) {
        this.max = max;
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_heartrate, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.heartrate_date)
        TextView itemDate;
        @BindView(R.id.heartrate_time)
        TextView itemTime;
        @BindView(R.id.heartrate_abnormal)
        ImageView itemAbnormal;
        @BindView(R.id.heartrate_value)
        TextView itemValue;
        @BindView(R.id.rl_heartrate)
        View rlView;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Binding must come first so that itemValue is set before its typeface is applied.
            itemValue.setTypeface(LovewinApplication.getTypeface());
        }
    }

    public void setMax(int max) {
        this.max = max;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The first row gets the darker background and every later row the window background; both
        // branches set a colour because holders are reused.
        if (position == 0) {
            holder.rlView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_dark_gb));
        } else {
            holder.rlView.setBackgroundColor(ContextCompat.getColor(context, R.color.windowBackground));
        }
        final HeartrateInfo.HeartrateItem heartrateItem = mItemList.get(position);
        holder.itemDate.setText(heartrateItem.mDate);
        holder.itemTime.setText(heartrateItem.mTime);
        holder.itemValue.setText(String.valueOf(heartrateItem.mValue));
        // Strictly greater: with max 100, a value of 120 shows the icon and a value of 100 hides
        // it.
        if (heartrateItem.mValue > max) {
            holder.itemAbnormal.setVisibility(View.VISIBLE);
        } else {
            holder.itemAbnormal.setVisibility(View.GONE);
        }

    }

    public void clear() {
        if (mItemList != null) {
            mItemList.clear();
            mItemList = null;
        }
    }

}
