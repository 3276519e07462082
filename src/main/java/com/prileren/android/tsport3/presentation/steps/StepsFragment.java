/*
 * Shows the steps of the day the presenter loads: ring progress and total, date, distance,
 * calories and an hourly bar chart. If loading fails, it shows zeros, blank texts and an empty
 * chart. The presenter must be set before the view is created, because onCreateView starts it and
 * requests today's steps; without a presenter nothing is loaded there. Lifecycle calls are passed
 * to the presenter, and destroy reaches it before the fragment's own teardown. Click handling on
 * the ring is switched off by a tap and on again by each resume.
 */
package com.prileren.android.tsport3.presentation.steps;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historysteps.HistoryStepsActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * Main UI for today's steps: the steps against the goal in a ring, the distance, the calories and
 * the steps of each hour in a bar chart. A tap on the ring opens the steps history.
 */
public class StepsFragment extends Fragment implements HomeItemFragment, StepsContract.View {

    @BindView(R.id.steps_circle_view)
    public RelativeLayout mStepsView;
    @BindView(R.id.steps_total_bar)
    public CircularSeekBar mStepsBar;
    @BindView(R.id.steps_total_text)
    public TextView mTotalSteps;
    @BindView(R.id.steps_goal_text)
    public TextView mGoal;
    @BindView(R.id.steps_date)
    public TextView mDate;
    @BindView(R.id.steps_distance_value)
    public TextView mDistance;
    @BindView(R.id.steps_calorie_value)
    public TextView mCalorie;
    @BindView(R.id.steps_bar_chart)
    public BarChart mBarChart;

    private StepsContract.Presenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_steps, container, false);
        ButterKnife.bind(this, root);

        mTotalSteps.setTypeface(LovewinApplication.getTypeface());
        // With touch disabled the ring returns false from its touch handling, so it cannot change
        // its own progress and does not consume touches.
        mStepsBar.setIsTouchEnabled(false);
        setupBarChart(mBarChart);

        if (mPresenter != null) {
            mPresenter.start();
            // LocalDate.now().toDate() is today at local midnight, so its milliseconds are the day
            // start that loadData expects.
            mPresenter.loadData(LocalDate.now().toDate().getTime());
        }
        return root;
    }

    /**
     * Sets up a fixed chart: no zooming, no right axis, no legend and no description, and a left
     * axis that starts at zero without labels. The info paint colours the no-data text that the
     * chart shows while its data is null.
     */
    private void setupBarChart(BarChart chart) {
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.getAxisLeft().setStartAtZero(true);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setGridColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getPaint(BarChart.PAINT_INFO).setColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
        chart.setNoDataText(getString(R.string.barchart_no_data));
    }

    @Override
    public void onResume() {
        super.onResume();
        // the ring was made unclickable when it opened the history
        mStepsView.setClickable(true);
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(StepsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void setGoal(int goal) {
        // The order of setGoal and showData does not matter, because the ring computes
        // min(progress, max) / max on every redraw. For example, goal 8000 with 6000 steps sweeps
        // 270 degrees. A goal of 0 draws no progress arc.
        mStepsBar.setMax(goal);
        mGoal.setText(getString(R.string.steps_goal, goal));
    }

    /**
     * A day without steps.
     */
    @Override
    public void showNoData() {
        mStepsBar.setProgress(0);
        mTotalSteps.setText("0");
        mDate.setText(R.string.today);
        // Distance and calories are blanked rather than set to zero, unlike the step count above.
        mDistance.setText("");
        mCalorie.setText("");
        // With null data the chart draws its no-data text instead of bars.
        mBarChart.setData(null);
        mBarChart.invalidate();
    }

    @Override
    public void showData(StepsInfo stepsInfo) {
        // Steps above the goal fill the ring completely. For example, 12000 steps against a goal
        // of 10000 draws the full 360 degrees.
        mStepsBar.setProgress(stepsInfo.getSteps());
        mTotalSteps.setText(String.valueOf(stepsInfo.getSteps()));
        mDate.setText(stepsInfo.getDate());
        mDistance.setText(stepsInfo.getDistance());
        mCalorie.setText(stepsInfo.getCalorie());

        // one bar per hour, labelled with the hour
        ArrayList<String> xVals = new ArrayList<>();
        for (BarEntry entry : stepsInfo.getDataList()) {
            // Labels are built in list order, one per entry, from each entry's x index. For
            // example, entries at indexes 7 and 8 give the labels "7" and "8".
            xVals.add(String.valueOf(entry.getXIndex()));
        }
        BarDataSet set = new BarDataSet(stepsInfo.getDataList(), "Steps");
        set.setDrawValues(false);
        set.setColor(ContextCompat.getColor(getActivity(), R.color.steps_bar_color));
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        // Setting new data and invalidating redraws the chart with the new bars in place of the
        // old ones.
        mBarChart.setData(new BarData(xVals, dataSets));
        mBarChart.invalidate();
    }

    @Override
    public int getTitle() {
        return R.string.menu_steps;
    }

    @Override
    public void reload() {
        // Needs the presenter to be set already. Requests today's steps again from local midnight,
        // as onCreateView does.
        mPresenter.loadData(LocalDate.now().toDate().getTime());
    }

    @OnClick(R.id.steps_circle_view)
    public void onClickStepsView() {
        // one tap opens the history once
        mStepsView.setClickable(false);
        // The history screen opens over this one, and onResume makes the ring clickable again when
        // the user returns.
        startActivity(new Intent(getActivity(), HistoryStepsActivity.class));
    }
}
