/*
 * Home-screen card for heart rate: a read-only circular gauge with the latest value, a VO2max
 * text, and a line chart of one day's readings; tapping the card opens the history screen. When
 * the view is created and a presenter is set, it starts the presenter and loads data, and the
 * presenter then pushes results through setMaxProgress, showData and the real-time methods.
 * showData turns the item list into chart labels and points through HeartrateInfo. pause and
 * destroy skip the presenter when none was set, but reload uses it unchecked.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historyHeartrate.HistoryHeartRateActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页显示心率的fragment
 */

public class HeartrateFragment extends Fragment implements HomeItemFragment, HeartrateContract.View {

    /**
     * Gauge whose maximum comes from setMaxProgress and whose progress follows the latest or live
     * heart rate.
     */
    @BindView(R.id.heartrate_bar)
    public CircularSeekBar mHeartrateBar;

    /**
     * Text twin of the gauge, always showing the same number.
     */
    @BindView(R.id.heartrate_text)
    public TextView mAvgHeartrate;

    @BindView(R.id.tv_type)
    public TextView tvType;

    @BindView(R.id.tv_maxo2)
    public TextView tv_maxo2;

    /**
     * Styled once in initChart and filled by setHeartrateData.
     */
    @BindView(R.id.heartrate_chart)
    protected LineChart mHeartrateChart;


    /**
     * Set by setPresenter; it may be null, and the lifecycle methods check for that.
     */
    private HeartrateContract.Presenter mPresenter;


    public static HeartrateFragment newInstance() {
        return new HeartrateFragment();
    }

    @Override
    public int getTitle() {
        return R.string.menu_heartrate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_heartrate, container, false);
        ButterKnife.bind(this, root);
        mAvgHeartrate.setTypeface(LovewinApplication.getTypeface());
        tv_maxo2.setTypeface(LovewinApplication.getTypeface());
        // Touch is turned off, so the gauge only shows progress set from code.
        mHeartrateBar.setIsTouchEnabled(false);
        mHeartrateBar.setTag("cantScroll");
        // The chart is styled before start and loadData run, so whatever data they deliver is
        // drawn with these settings.
        initChart();
        if (mPresenter != null) {
            mPresenter.start();
            mPresenter.loadData();
        }
        return root;
    }

    void initChart() {
        // Dragging and zooming work on the x axis only: y scaling is off, so a pinch stretches the
        // time span while the value range stays fixed.
        mHeartrateChart.setTouchEnabled(true);

        mHeartrateChart.setNoDataText(getString(R.string.barchart_no_data));
        mHeartrateChart.setDragDecelerationFrictionCoef(0.9f);
        // enable scaling and dragging
        mHeartrateChart.setDragEnabled(true);
        mHeartrateChart.setScaleEnabled(true);
        mHeartrateChart.setScaleXEnabled(true);
        mHeartrateChart.setScaleYEnabled(false);
        mHeartrateChart.setDrawGridBackground(false);
        mHeartrateChart.setHighlightPerDragEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mHeartrateChart.setPinchZoom(true);
        // An empty description hides the chart's corner label.
        mHeartrateChart.setDescription("");


        XAxis x = mHeartrateChart.getXAxis();
        x.setDrawLabels(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setTextColor(Color.GRAY);
        x.setTextSize(8);

        /**
         * 设置y轴绘制在左边
         */
        YAxis left = mHeartrateChart.getAxisLeft();
        // The y axis starts at zero and is forced to five evenly spaced labels, e.g. 0, 25, 50, 75
        // and 100 when the top is 100.
        left.setStartAtZero(true);
        left.setLabelCount(5, true);
        left.setTextColor(Color.GRAY);
        left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        left.setDrawGridLines(false);
        left.setAxisLineColor(Color.WHITE);

        // Only the left axis is drawn and there is no legend, as the chart holds a single line.
        mHeartrateChart.getAxisRight().setEnabled(false);

        mHeartrateChart.getLegend().setEnabled(false);
    }


    /**
     * xVals are the x labels and heartList the points; each entry's index should fall within
     * xVals.
     */
    private void setHeartrateData(ArrayList<String> xVals, ArrayList<Entry> heartList) {

        LineDataSet heartrateSet;


        heartrateSet = new LineDataSet(heartList, "Heartrate DataSet 2");

        // Points are joined by a cubic curve at intensity 0.2, without circle markers.
        heartrateSet.setDrawCubic(true);
        heartrateSet.setCubicIntensity(0.2f);
        heartrateSet.setDrawCircles(false);
        heartrateSet.setLineWidth(1f);
        heartrateSet.setCircleSize(0.5f);
        heartrateSet.setColor(ContextCompat.getColor(getActivity(), R.color.line_heartrate_chart_fill));
        List<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(heartrateSet);

        // xVals gives the label for each x index, and the set's entries are placed against those
        // labels.
        LineData data = new LineData(xVals, lineDataSets);

        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Drawn values are truncated to whole numbers, e.g. 72.8 becomes "72".
                return String.valueOf((int) v);
            }
        });
        data.setValueTextSize(9f);
        data.setDrawValues(true);
        mHeartrateChart.setData(data);
        // The 2000 ms animation on both axes replays each time showData delivers new data.
        mHeartrateChart.animateXY(2000, 2000);
        mHeartrateChart.invalidate();
    }

    @Override
    public void setPresenter(HeartrateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void setMaxProgress(int total) {
        mHeartrateBar.setMax(total);
    }


    @Override
    public void showData(HeartrateInfo heartrateInfo) {
        // The gauge and text show the snapshot's last value, while the chart gets the whole item
        // list regrouped as one day.
        mHeartrateBar.setProgress(heartrateInfo.getLastValue());
        mAvgHeartrate.setText(String.valueOf(heartrateInfo.getLastValue()));

        HeartrateInfo oneDay = HeartrateInfo.fromEntityToOneDay(heartrateInfo.getItemList());
        setHeartrateData(oneDay.getmXVals(), oneDay.getmHeartList());

    }

    /**
     * 显示实时心率的数据
     *
     * @param data
     */
    @Override
    public void showRealTimeHeartRate(int data) {
        // Live readings move only the gauge and text; the chart keeps the last data given to
        // showData.
        mHeartrateBar.setProgress(data);
        mAvgHeartrate.setText(String.valueOf(data));
    }

    /**
     * 显示vo2max的数据
     *
     * @param data
     */
    @Override
    public void showRealTimeVo2Max(int data) {
        tv_maxo2.setText(String.valueOf(data));
    }

    /**
     * 重新刷新数据.
     */
    @Override
    public void reload() {
        // There is no null check here, so reload needs setPresenter to have run.
        mPresenter.loadData();
    }

    @OnClick({R.id.rl_heartrate})
    public void onClickHeartView() {
        // Opens the history screen from this fragment's activity.
        startActivity(new Intent(getActivity(), HistoryHeartRateActivity.class));
    }


}
