/*
 * Shows one day's sleep summary: a ring capped at seven hours, text fields for each sleep phase
 * and the start and end times, and a bar chart. onCreateView binds the views, sets up the chart
 * and picks the date. The date comes from the hosting activity's "date" extra, or today if the
 * extra is absent. It then asks the presenter to load that date and the day before, and the
 * presenter answers through showData or showNoData. setPresenter must be called before
 * onCreateView, or no data is requested until reload(). Lifecycle calls are forwarded to the
 * presenter, and tapping the ring opens the sleep history screen.
 */
package com.prileren.android.tsport3.presentation.sleep;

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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historysleep.HistorySleepActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Main UI for the sleep data screen.
 */
public class SleepFragment extends Fragment implements HomeItemFragment, SleepContract.View {

  private SleepContract.Presenter mPresenter;

  @BindView(R.id.sleep_circle_view) public RelativeLayout mTotalSleep;
  @BindView(R.id.sleep_total_bar) public CircularSeekBar mSleepBar;
  @BindView(R.id.sleep_total_text) public TextView mTotalTime;
  @BindView(R.id.sleep_deep_value) public TextView mDeepTime;
  @BindView(R.id.sleep_shallow_value) public TextView mShallowTime;
  @BindView(R.id.sleep_bad_value) public TextView mBadTime;
  @BindView(R.id.sleep_start_time) public TextView mStartTime;
  @BindView(R.id.sleep_end_time) public TextView mEndTime;
  @BindView(R.id.sleep_bar_chart) public BarChart mBarChart;

  private long mCurrentDate;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_sleep, container, false);

    ButterKnife.bind(this, root);

    mTotalTime.setTypeface(LovewinApplication.getTypeface());
    mSleepBar.setIsTouchEnabled(false);
    // 25200 seconds is seven hours, the full-ring value that showData caps to.
    mSleepBar.setMax(25200);

    setupBarChart(mBarChart);

    //Default select current date
    mCurrentDate = LocalDate.now().toDate().getTime();
    LocalDate localDate = LocalDate.now();
    // A missing extra reads as 0, so 0 means "use today"; an epoch-zero date can never be
    // selected.
    long currentDate = getActivity().getIntent().getLongExtra("date", 0);
    if (currentDate != 0) {
      mCurrentDate = currentDate;
      localDate = LocalDate.fromDateFields(new Date(mCurrentDate));
    }
    // The previous day is taken from the selected date, not from today. For example, a selected
    // day's midnight gives the midnight one day earlier.
    long yesterday = localDate.minusDays(1).toDate().getTime();

    // Without a presenter nothing loads here; the screen stays empty until reload() is called.
    if (mPresenter != null) {
      mPresenter.loadData(mCurrentDate, yesterday);
    }

    return root;
  }

  private void setupBarChart(BarChart chart) {
    chart.setScaleXEnabled(false);
    chart.setScaleYEnabled(false);
    chart.setPinchZoom(false);
    chart.setDrawBarShadow(false);
    chart.setDescription("");
    chart.setDrawValueAboveBar(false);
    chart.setDrawGridBackground(false);

    chart.getAxisLeft().setStartAtZero(true);
    chart.getAxisRight().setStartAtZero(true);
    chart.getAxisLeft().setEnabled(true);
    chart.getAxisRight().setEnabled(true);
    chart.getLegend().setEnabled(false);
    // The bars grow upward over one second each time the chart is animated.
    chart.animateY(1000);
    chart.getXAxis().setEnabled(false);

    // The info paint draws the no-data text, so it gets the same grey as the grid.
    chart.getPaint(BarChart.PAINT_INFO)
        .setColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
    chart.setNoDataText(getString(R.string.barchart_no_data));

    YAxis yLeft = chart.getAxisLeft();
    // Three grid lines on each side, not forced to exact positions; the labels are hidden, so only
    // the lines show.
    yLeft.setLabelCount(3, false);
    yLeft.setDrawLabels(false);
    yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    yLeft.setDrawGridLines(true);
    yLeft.setGridColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
    yLeft.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
    YAxis yRight = chart.getAxisRight();
    yRight.setLabelCount(3, false);
    yRight.setDrawLabels(false);
    yRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    yRight.setDrawGridLines(true);
    yRight.setGridColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
    yRight.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.white_grey));
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();
    // Re-enables the ring, which onClickSleepView disables, so it can be tapped again after
    // returning from the history screen.
    mTotalSleep.setClickable(true);
    if (mPresenter != null) {
      mPresenter.resume();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (mPresenter != null) {
      mPresenter.pause();
    }
  }

  @Override public void onDestroy() {
    if (mPresenter != null) {
      mPresenter.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void setPresenter(SleepContract.Presenter presenter) {
    this.mPresenter = presenter;
  }

  @Override
  public void setLoadingIndicator(boolean active) {
  }

  @Override
  public void showNoData() {
  }

  @Override
  public void showData(SleepInfo sleepInfo) {
    // sleepInfo must not be null. Durations of seven hours or more fill the ring: 18000 s shows
    // 18000 of 25200, and 30000 s is clamped to 25200.
    if (sleepInfo.getTotalDuration() < 7 * 3600) {
      mSleepBar.setProgress(sleepInfo.getTotalDuration());
    } else {
      mSleepBar.setProgress(25200);
    }

    mTotalTime.setText(sleepInfo.getTotalTime());
    mShallowTime.setText(sleepInfo.getShallowTime());
    mDeepTime.setText(sleepInfo.getDeepTime());
    mBadTime.setText(sleepInfo.getBadTime());
    mStartTime.setText(sleepInfo.getStartTime());
    mEndTime.setText(sleepInfo.getEndTime());

    setBarData(sleepInfo.getXVals(), sleepInfo.getDataList());
  }

  private void setBarData(ArrayList<String> xVals, ArrayList<BarEntry> dataList) {

    BarDataSet set1 = new BarDataSet(dataList, "DataSet");
    // Zero bar spacing draws adjacent bars with no gap between them.
    set1.setBarSpacePercent(0f);
    set1.setDrawValues(false);

    // The set carries three colors in bad, shallow, deep order, and the chart picks among them per
    // bar, so the values SleepInfo places in its entries decide which color each bar gets.
    set1.setColors(new int[] {
        ContextCompat.getColor(getActivity(), R.color.bad_sleep_bar_color),
        ContextCompat.getColor(getActivity(), R.color.shallow_sleep_bar_color),
        ContextCompat.getColor(getActivity(), R.color.deep_sleep_bar_color)
    });

    ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
    dataSets.add(set1);

    BarData data = new BarData(xVals, dataSets);
    mBarChart.setData(data);
    // invalidate() forces a redraw with the new data; setData alone does not repaint.
    mBarChart.invalidate();
  }

  @Override public int getTitle() {
    return R.string.title_sleep;
  }

  @Override public void reload() {
    // Always reloads today and the day before, ignoring any date the activity passed in;
    // mPresenter must be non-null here.
    mCurrentDate = LocalDate.now().toDate().getTime();
    long yesterday = LocalDate.now().minusDays(1).toDate().getTime();
    mPresenter.loadData(mCurrentDate, yesterday);
  }

  @OnClick(R.id.sleep_circle_view)
  public void onClickSleepView() {
    // Disabled on the first tap so quick repeated taps cannot start several history screens;
    // onResume re-enables it.
    mTotalSleep.setClickable(false);
    Intent intent = new Intent(getActivity(), HistorySleepActivity.class);
    startActivity(intent);
  }
}
