package com.prileren.android.tsport3.presentation.historysteps;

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
import com.prileren.android.tsport3.presentation.model.StepsInfo;

/**
 * One page of the step history: the steps of each day (or month) of the range as bars, and the
 * range's total steps, distance and calories.
 */
public class HistoryStepsItemFragment extends HistoryItemFragment<HistoryStepsContract.Presenter, StepsInfo> {
    @BindView(R.id.history_bar_chart)
    BarChart mBarChart;
    @BindView(R.id.tv_steps)
    TextView tv_steps;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.tv_calorie)
    TextView tv_calorie;
    @BindView(R.id.tv_time)
    TextView tv_time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_steps_item, container, false);
        ButterKnife.bind(this, root);
        tv_steps.setTypeface(LovewinApplication.getTypeface());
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
    public void showData(StepsInfo stepsInfo) {
        tv_steps.setText(String.valueOf(stepsInfo.getSteps()));
        tv_distance.setText(stepsInfo.getDistance());
        tv_calorie.setText(stepsInfo.getCalorie());
        setBarData(mBarChart, stepsInfo.getXVals(), stepsInfo.getDataList(),
                new int[]{ContextCompat.getColor(getActivity(), R.color.history_steps_bar_color)});
    }
}
