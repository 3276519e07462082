package com.prileren.android.tsport3.presentation.historysleep;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historysteps.HistoryItemFragment;
import com.prileren.android.tsport3.presentation.historysteps.HistoryTabsFragment;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

/**
 * One page of the sleep history: the hours slept each night (or a month's nightly average) as
 * bars, and the range's nightly averages of sleep, deep, shallow and awake time.
 */
public class HistorySleepItemFragment extends HistoryItemFragment<HistorySleepContract.Presenter, SleepInfo> {
    @BindView(R.id.history_bar_chart)
    BarChart mBarChart;
    @BindView(R.id.sleep_total_text)
    TextView mTotalTime;
    @BindView(R.id.sleep_deep_value)
    TextView mDeepTime;
    @BindView(R.id.sleep_shallow_value)
    TextView mShallowTime;
    @BindView(R.id.sleep_bad_value)
    TextView mBadTime;
    @BindView(R.id.tv_time)
    TextView tv_time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_sleep_item, container, false);
        ButterKnife.bind(this, root);
        mTotalTime.setTypeface(LovewinApplication.getTypeface());
        setupBarChart(getActivity(), mBarChart);
        loadData();
        return root;
    }

    @Override
    protected void load(int type) {
        tv_time.setText(getRange(type));
        switch (type) {
            case HistoryTabsFragment.HISTORY_TAB_DAYS:
                mPresenter.load7DaysData();
                break;
            case HistoryTabsFragment.HISTORY_TAB_WEEKS:
                mPresenter.load4WeeksData();
                break;
            case HistoryTabsFragment.HISTORY_TAB_MONTHS:
                mPresenter.load1YearData();
                break;
        }
    }

    @Override
    public void showData(SleepInfo sleepInfo) {
        mTotalTime.setText(sleepInfo.getTotalTime());
        mDeepTime.setText(sleepInfo.getDeepTime());
        mShallowTime.setText(sleepInfo.getShallowTime());
        mBadTime.setText(sleepInfo.getBadTime());
        setBarData(mBarChart, sleepInfo.getXVals(), sleepInfo.getDataList(),
                new int[]{ContextCompat.getColor(getActivity(), R.color.history_sleep_bar_color)});
    }
}
