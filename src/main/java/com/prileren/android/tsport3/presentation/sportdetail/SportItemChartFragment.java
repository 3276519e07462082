/*
 * Shows one sport session as three line charts, for speed, heart rate and drift rate per sample,
 * together with average and maximum figures, as one page of the sport detail screen. The presenter
 * must be set through setPresenter before the view is created. onCreateView binds the views,
 * styles the charts, then asks the presenter to load data. The presenter answers through
 * showSport, which fills the averages and hides the frequency block for cycling, and through
 * showSportDetail, which turns the sample list into chart entries and maxima. The three set*Data
 * methods follow one pattern and differ only in colours, label and target chart.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SportDetailItem supplies the page title, the presenter hook and the two display callbacks that
 * the presenter drives.
 */
public class SportItemChartFragment extends Fragment implements SportDetailItem {
    @BindView(R.id.speed_chart)
    protected LineChart mSpeedChart;
    @BindView(R.id.heartrate_chart)
    protected LineChart mHeartrateChart;
    @BindView(R.id.chart_avg_speed)
    protected TextView mAvgSpeedText;
    @BindView(R.id.chart_max_speed)
    protected TextView mMaxSpeedText;
    @BindView(R.id.chart_avg_heartrate)
    protected TextView mAvgHeartrateText;
    @BindView(R.id.chart_max_heartrate)
    protected TextView mMaxHeartrateText;
    @BindView(R.id.chart_avg_freq)
    protected TextView mAvgFreqText;
    @BindView(R.id.chart_max_freq)
    protected TextView mMaxFreqText;
    @BindView(R.id.freq_chart)
    protected LineChart mFreqChart;
    /**
     * Block that showSport hides for cycling sessions; it is bound as a plain View because only
     * its visibility is changed.
     */
    @BindView(R.id.ll_freq)
    protected View ll_freq;

    /**
     * Data source for this page; it is dereferenced in onCreateView, so setPresenter has to run
     * before the view is created.
     */
    private SportDetailContract.Presenter mPresenter;

    @Override
    public int getTitle() {
        // Returns a string resource id, not the text itself, as this page's title.
        return R.string.title_chart_fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_chart, container, false);
        ButterKnife.bind(this, root);

        // Styling comes after binding because it reads the bound chart fields, and before the load
        // request so the charts are configured before any data reaches them.
        setupLineChart();
        // Any callback this triggers writes into the views bound above, so binding has to come
        // first.
        mPresenter.loadSportDetailData();

        return root;
    }

    /**
     * Applies the same static style to all three charts: white background, no description, all
     * touch and zoom gestures off, left axis only and no legend. The speed chart hides its X axis
     * entirely, while the heart-rate and frequency charts show their time labels below the plot.
     */
    private void setupLineChart() {
        mSpeedChart.setBackgroundColor(Color.WHITE);
        mSpeedChart.setDescription("");
        mSpeedChart.setTouchEnabled(false);
        mSpeedChart.setDragEnabled(false);
        mSpeedChart.setScaleEnabled(false);
        mSpeedChart.setPinchZoom(false);
        mSpeedChart.setDrawGridBackground(false);

        XAxis speedX = mSpeedChart.getXAxis();
        speedX.setEnabled(false);

        YAxis speedY = mSpeedChart.getAxisLeft();
        // Forces the Y axis to begin at 0, so values are drawn against zero instead of being
        // stretched to fill the chart height.
        speedY.setStartAtZero(true);
        // Passing true forces exactly five evenly spaced labels instead of letting the library
        // choose the count.
        speedY.setLabelCount(5, true);
        speedY.setTextColor(Color.GRAY);
        speedY.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        speedY.setDrawGridLines(true);
        // A white axis line on the white background hides the line itself while the grid lines
        // stay visible.
        speedY.setAxisLineColor(Color.WHITE);

        mSpeedChart.getAxisRight().setEnabled(false);
        mSpeedChart.getLegend().setEnabled(false);

        mHeartrateChart.getAxisRight().setEnabled(false);
        mHeartrateChart.getLegend().setEnabled(false);

        mHeartrateChart.setBackgroundColor(Color.WHITE);
        mHeartrateChart.setDescription("");
        mHeartrateChart.setTouchEnabled(false);
        mHeartrateChart.setDragEnabled(false);
        mHeartrateChart.setScaleEnabled(false);
        mHeartrateChart.setPinchZoom(false);
        mHeartrateChart.setDrawGridBackground(false);

        XAxis x = mHeartrateChart.getXAxis();
        x.setDrawLabels(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis y = mHeartrateChart.getAxisLeft();
        y.setStartAtZero(true);
        y.setLabelCount(5, true);
        y.setTextColor(Color.GRAY);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawGridLines(true);
        y.setAxisLineColor(Color.WHITE);


        mFreqChart.getAxisRight().setEnabled(false);
        mFreqChart.getLegend().setEnabled(false);


        mFreqChart.setBackgroundColor(Color.WHITE);
        mFreqChart.setDescription("");
        mFreqChart.setTouchEnabled(false);
        mFreqChart.setDragEnabled(false);
        mFreqChart.setScaleEnabled(false);
        mFreqChart.setPinchZoom(false);
        mFreqChart.setDrawGridBackground(false);

        XAxis xFreq = mFreqChart.getXAxis();
        xFreq.setDrawLabels(true);
        xFreq.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yFreq = mFreqChart.getAxisLeft();
        yFreq.setStartAtZero(true);
        yFreq.setLabelCount(5, true);
        yFreq.setTextColor(Color.GRAY);
        yFreq.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yFreq.setDrawGridLines(true);
        yFreq.setAxisLineColor(Color.WHITE);


        mFreqChart.getAxisRight().setEnabled(false);
        mFreqChart.getLegend().setEnabled(false);
    }

    /**
     * Fills only the three average labels; the maximum labels come from showSportDetail. sportInfo
     * must not be null here. A cycling session hides the frequency block, while other types and a
     * null type leave its visibility unchanged.
     */
    @Override
    public void showSport(SportInfo sportInfo) {
        mAvgSpeedText.setText(sportInfo.getAvgSpeed());
        mAvgHeartrateText.setText(sportInfo.getHeartRate());
        mAvgFreqText.setText(sportInfo.getStrideFreq());
        if (sportInfo.getSportType() != null) {
            switch (sportInfo.getSportType()) {
                case NUMBER_ACTIVE_TYPE_CYCLING:
                    ll_freq.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds one chart point per record and uses the loop index as the X position, so every series
     * lines up under the same time label. It also tracks the maxima for the three max labels. An
     * empty list gives empty charts and the labels 0.0, 0 and 0.
     */
    @Override
    public void showSportDetail(List<SportDetail> dataList) {
        double bestSpeed = 0;
        int maxHeartrate = 0, maxFreq = 0;
        ArrayList<Entry> speedVals = new ArrayList<>();
        ArrayList<Entry> heartrateVals = new ArrayList<>();
        ArrayList<Entry> cadenceVals = new ArrayList<>();

        ArrayList<String> xVals = new ArrayList<String>();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");// 将时间数据转化成24小时制的

        for (int i = 0; i < dataList.size(); i++) {
            SportDetail record = dataList.get(i);
            // start_time is in seconds. The L suffix makes the product a long, so large second
            // counts cannot overflow int arithmetic. For example, 3661 becomes 3661000 ms, which
            // shows as 01:01:01 when the device time zone is UTC.
            xVals.add(simpleDateFormat.format(new Date(
                    record.getStart_time() * 1000L))
                    + "");
            // The maximum starts at 0, so zero and negative speeds never count. If every speed is
            // zero, the label shows 0.0.
            if (record.getSpeed() != 0 && record.getSpeed() > bestSpeed) {
                bestSpeed = record.getSpeed();
            }
            if (record.getHeartrate() > maxHeartrate) {
                maxHeartrate = record.getHeartrate();
            }
            // The comparison uses the full value, but the stored maximum is truncated: a reading
            // of 87.9 after a maximum of 80 stores 87.
            if (record.getDriftRate() > maxFreq) {
                maxFreq = (int) record.getDriftRate();
            }
            // Zero heart rates are left out instead of being plotted as 0, so the line joins the
            // neighbouring readings. Keeping index i keeps the remaining points under their own
            // time labels.
            if (record.getHeartrate() != 0) {
                heartrateVals.add(new Entry(
                        record.getHeartrate(), i));
            }
            // The frequency and speed series keep every sample, zeros included.
            cadenceVals.add(new Entry((float) record
                    .getDriftRate(), i));
            speedVals.add(new Entry((float) record.getSpeed(), i));
        }

        // All three charts share the same xVals list of time labels.
        setSpeedData(xVals, speedVals);
        setHeartrateData(xVals, heartrateVals);
        setFreqData(xVals, cadenceVals);
        mMaxSpeedText.setText(String.valueOf(bestSpeed));
        mMaxHeartrateText.setText(String.valueOf(maxHeartrate));
        mMaxFreqText.setText(String.valueOf(maxFreq));
    }


    /**
     * Wraps the speed entries in a filled, smoothed line set and shows it on the speed chart with
     * a two-second animation. setFreqData and setHeartrateData repeat these steps with their own
     * colours and chart.
     */
    private void setSpeedData(ArrayList<String> xVals, ArrayList<Entry> vals) {
        LineDataSet speedSet;
        speedSet = new LineDataSet(vals, "Speed DataSet");
        speedSet.setDrawCubic(true);
        // Cubic smoothing at intensity 0.2 rounds the corners between samples. The circle size and
        // colour set below take effect only if circles are switched on.
        speedSet.setCubicIntensity(0.2f);
        speedSet.setDrawCircles(false);
        speedSet.setLineWidth(1.8f);
        speedSet.setCircleSize(4f);
        speedSet.setCircleColor(Color.BLUE);
        speedSet.setHighLightColor(Color.rgb(244, 117, 117));
        // The line and the fill share one colour resource. getActivity() must be non-null here, so
        // this runs only while the fragment is attached.
        speedSet.setColor(ContextCompat.getColor(getActivity(), R.color.line_pace_chart_fill));
        speedSet.setFillColor(ContextCompat.getColor(getActivity(), R.color.line_pace_chart_fill));
        speedSet.setFillAlpha(100);
        speedSet.setDrawHorizontalHighlightIndicator(false);
        // The fill is drawn from the line down to y = -10, which is below the zero minimum set in
        // setupLineChart, so the shaded area reaches the bottom of the plot.
        speedSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        speedSet.setDrawFilled(true);

        // Each Entry's x index points into xVals, so both lists must come from the same loop in
        // showSportDetail.
        LineData data = new LineData(xVals, speedSet);
        data.setValueTextSize(9f);
        // Per-point value labels are turned off, so the text size set above shows only if they are
        // turned back on.
        data.setDrawValues(false);

        mSpeedChart.setData(data);
        // Animates both the X and Y axes over 2000 ms each.
        mSpeedChart.animateXY(2000, 2000);

        mSpeedChart.invalidate();
    }

    /**
     * Same steps as setSpeedData, but it plots the drift-rate entries in plain green on
     * mFreqChart.
     */
    private void setFreqData(ArrayList<String> xVals, ArrayList<Entry> vals) {
        LineDataSet freqSet;
        freqSet = new LineDataSet(vals, "Freq DataSet");
        freqSet.setDrawCubic(true);
        freqSet.setCubicIntensity(0.2f);
        freqSet.setDrawCircles(false);
        freqSet.setLineWidth(1.8f);
        freqSet.setCircleSize(4f);
        freqSet.setCircleColor(Color.GREEN);
        freqSet.setHighLightColor(Color.rgb(245, 88, 41));
        freqSet.setColor(Color.GREEN);
        freqSet.setFillColor(Color.GREEN);
        freqSet.setFillAlpha(100);
        freqSet.setDrawHorizontalHighlightIndicator(false);
        freqSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        freqSet.setDrawFilled(true);

        LineData data = new LineData(xVals, freqSet);
        data.setValueTextSize(9f);
        data.setDrawValues(false);

        mFreqChart.setData(data);
        mFreqChart.animateXY(2000, 2000);

        mFreqChart.invalidate();
    }


    /**
     * Same steps as setSpeedData for the heart-rate chart. Its entries may skip indexes where the
     * reading was zero.
     */
    private void setHeartrateData(ArrayList<String> xVals, ArrayList<Entry> vals) {
        LineDataSet heartrateSet;
        heartrateSet = new LineDataSet(vals, "Heartrate DataSet");
        heartrateSet.setDrawCubic(true);
        heartrateSet.setCubicIntensity(0.2f);
        heartrateSet.setDrawCircles(false);
        heartrateSet.setLineWidth(1.8f);
        heartrateSet.setCircleSize(4f);
        heartrateSet.setCircleColor(Color.RED);
        heartrateSet.setHighLightColor(Color.rgb(245, 88, 41));
        heartrateSet.setColor(ContextCompat.getColor(getActivity(), R.color.line_heartrate_chart_fill));
        heartrateSet.setFillColor(ContextCompat.getColor(getActivity(), R.color.line_heartrate_chart_fill));
        heartrateSet.setFillAlpha(100);
        heartrateSet.setDrawHorizontalHighlightIndicator(false);
        heartrateSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        heartrateSet.setDrawFilled(true);

        LineData data = new LineData(xVals, heartrateSet);
        data.setValueTextSize(9f);
        data.setDrawValues(false);

        mHeartrateChart.setData(data);
        mHeartrateChart.animateXY(2000, 2000);

        mHeartrateChart.invalidate();
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView calls the
     * presenter.
     */
    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
