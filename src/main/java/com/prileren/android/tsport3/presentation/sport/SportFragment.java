/*
 * Shows the user's sport records as a list grouped by month, or a no-data message when there are
 * none. The fragment is a passive view: lifecycle callbacks go to a presenter that must be
 * injected through setPresenter before the view is created, and that presenter calls back showData
 * or showNoData. onCreateView binds the views, configures the RecyclerView and asks the presenter
 * to load. reload repeats that request. showData turns the flat record list into month groups with
 * toData before handing it to the adapter.
 */
package com.prileren.android.tsport3.presentation.sport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.adapter.RecyclerAdapter;
import com.prileren.android.tsport3.presentation.adapter.RvDividerItemDecoration;
import com.prileren.android.tsport3.presentation.adapter.SecondaryListAdapter;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.SportGroupInfo;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SportFragment extends Fragment implements HomeItemFragment, SportContract.View {
    @BindView(R.id.sport_rv)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.sport_nodata)
    protected TextView mNoData;

    /**
     * Outlives the view and is released only in onDestroy, so a rebuilt view reuses it.
     */
    private RecyclerAdapter mAdapter;
    private SportContract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // The presenter is shut down before the adapter's data is dropped.
        mPresenter.destroy();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sport, container, false);
        ButterKnife.bind(this, root);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fixed size lets the list skip relayout of itself when only item content changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RvDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Loading starts only once the views exist, because the presenter's callbacks touch
        // mNoData and mRecyclerView.
        mPresenter.start();

        return root;
    }

    @Override
    public void setPresenter(SportContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showNoData() {
        mNoData.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showData(List<SportInfo> sportInfoList) {
        mNoData.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // The adapter is created on the first result only; later results replace its data in place
        // and attach it to the list if the view was built again.
        if (mAdapter == null) {
            mAdapter = new RecyclerAdapter(getActivity());
            mAdapter.setData(toData(sportInfoList));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(toData(sportInfoList));
            // a view built again since then has a list without the adapter
            if (mRecyclerView.getAdapter() != mAdapter) {
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public int getTitle() {
        return R.string.menu_sport;
    }

    @Override
    public void reload() {
        // Runs the same load as view creation; the presenter calls this when sport data changes.
        mPresenter.start();
    }

    /**
     * Builds one tree for each run of consecutive records that share a month, each carrying the
     * month and the sum of its records' distances. Input should be ordered by month: months A, A,
     * B, A give three groups, not two. For example, two March records with distances "3.5" and
     * "2.0" give one group with totalDistance 5.5 and two sub-items. An empty list gives an empty
     * list. A distance that is not a number makes Double.parseDouble throw NumberFormatException.
     */
    public List<SecondaryListAdapter.DataTree<SportGroupInfo, SportInfo>> toData(List<SportInfo> sportInfoList) {
        List<SecondaryListAdapter.DataTree<SportGroupInfo, SportInfo>> dataTreeList = new ArrayList<>();

        SecondaryListAdapter.DataTree<SportGroupInfo, SportInfo> dataTree = null;
        SportGroupInfo sportGroupInfo = null;
        List<SportInfo> sportInfos = null;
        for (SportInfo sportInfo : sportInfoList) {
            Timber.i("sportInfo.getSportType(): " + sportInfo.getSportType().ordinal()+",sportInfo.getTotalDistance()="+sportInfo.getTotalDistance());
            String month = sportInfo.getMonth();

            // A new group starts on the first record, or whenever the month differs from the
            // current group's month.
            if (dataTree == null || (sportGroupInfo != null && !month.equals(sportGroupInfo.month))) {
                dataTree = new SecondaryListAdapter.DataTree<>();
                sportGroupInfo = new SportGroupInfo();
                sportGroupInfo.month = month;
                sportGroupInfo.totalDistance += Double.parseDouble(sportInfo.getTotalDistance());
                dataTree.setGroupItem(sportGroupInfo);
                sportInfos = new ArrayList<SportInfo>();
                sportInfos.add(sportInfo);
                dataTree.setSubItems(sportInfos);
                dataTreeList.add(dataTree);
            } else if (month.equals(sportGroupInfo.month)) {
                sportInfos.add(sportInfo);
                sportGroupInfo.totalDistance += Double.parseDouble(sportInfo.getTotalDistance());
            }
        }

        return dataTreeList;
    }
}
