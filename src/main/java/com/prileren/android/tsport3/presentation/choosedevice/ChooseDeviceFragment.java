/*
 * Shows the watch models the presenter hands over, one row with icon and name per config entry.
 * The presenter must be set before onCreateView, which binds the views, prepares the RecyclerView
 * and then calls start(); the presenter answers through showData. A tap stores the chosen model
 * through the presenter, opens ScanActivity and finishes this screen.
 */
package com.prileren.android.tsport3.presentation.choosedevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;

import java.util.LinkedList;

/**
 * Lists the watch models of the device config. Tapping one configures it and opens the scan.
 */
public class ChooseDeviceFragment extends Fragment implements ChooseDeviceContract.View {
    private ChooseDeviceContract.Presenter mPresenter;

    @BindView(R.id.choose_device_rv)
    RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_device, container, false);
        // Binds mRecyclerView from the inflated root; this must come before the RecyclerView is
        // used below.
        ButterKnife.bind(this, root);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // start() comes last so that a synchronous showData finds the layout manager and divider
        // already in place.
        mPresenter.start();
        return root;
    }

    @Override
    public void setPresenter(ChooseDeviceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNoData() {
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showData(LinkedList<DevicesConfigLoader.DeviceConfigInfo> devicesList) {
        // Each call sets a new adapter, replacing any earlier list. Rows read devicesList directly
        // and the adapter is never notified, so the list must not change while it is shown.
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A bare ViewHolder is enough here, because each bind looks up the icon and name
                // views again.
                return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_choose_device, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                DevicesConfigLoader.DeviceConfigInfo info = devicesList.get(position);
                ((ImageView) holder.itemView.findViewById(R.id.item_device_icon)).setImageResource(info.getResIcon());
                ((TextView) holder.itemView.findViewById(R.id.item_device_name)).setText(info.getName());
                holder.itemView.setOnClickListener(v -> {
                    // configDevice runs before the scan screen starts, so ScanActivity sees the
                    // chosen model. Finishing removes this screen, so back from the scan does not
                    // return here.
                    mPresenter.configDevice(info.getName());
                    startActivity(new Intent(getActivity(), ScanActivity.class));
                    getActivity().finish();
                });
            }

            @Override
            public int getItemCount() {
                return devicesList.size();
            }
        });
    }
}
