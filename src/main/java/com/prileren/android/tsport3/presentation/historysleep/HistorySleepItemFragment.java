package com.prileren.android.tsport3.presentation.historysleep;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.historysteps.HistoryItemFragment;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

/**
 * One page of the sleep history: the hours slept each night (or a month's nightly average) as
 * bars, and the range's nightly averages of sleep, deep, shallow and awake time.
 */
public class HistorySleepItemFragment extends HistoryItemFragment<HistorySleepContract.Presenter, SleepInfo> {
    @BindView(R.id.sleep_deep_value)
    TextView mDeepTime;
    @BindView(R.id.sleep_shallow_value)
    TextView mShallowTime;
    @BindView(R.id.sleep_bad_value)
    TextView mBadTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_sleep_item;
    }

    @Override
    public void showData(SleepInfo sleepInfo) {
        tv_total.setText(sleepInfo.getTotalTime());
        mDeepTime.setText(sleepInfo.getDeepTime());
        mShallowTime.setText(sleepInfo.getShallowTime());
        mBadTime.setText(sleepInfo.getBadTime());
        setBarData(mBarChart, sleepInfo.getXVals(), sleepInfo.getDataList(),
                new int[]{ContextCompat.getColor(getActivity(), R.color.history_sleep_bar_color)});
    }
}
