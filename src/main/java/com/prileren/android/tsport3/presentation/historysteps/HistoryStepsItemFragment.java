package com.prileren.android.tsport3.presentation.historysteps;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

/**
 * One page of the step history: the steps of each day (or month) of the range as bars, and the
 * range's total steps, distance and calories.
 */
public class HistoryStepsItemFragment extends HistoryItemFragment<HistoryStepsContract.Presenter, StepsInfo> {
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.tv_calorie)
    TextView tv_calorie;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_steps_item;
    }

    @Override
    public void showData(StepsInfo stepsInfo) {
        tv_total.setText(String.valueOf(stepsInfo.getSteps()));
        tv_distance.setText(stepsInfo.getDistance());
        tv_calorie.setText(stepsInfo.getCalorie());
        setBarData(mBarChart, stepsInfo.getXVals(), stepsInfo.getDataList(),
                new int[]{ContextCompat.getColor(getActivity(), R.color.history_steps_bar_color)});
    }
}
