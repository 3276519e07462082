package com.prileren.android.tsport3.presentation.historysteps;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.base.BasePresenter;

import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * One page of a history screen, whose range is chosen by the "type" argument (0, 1 or 2). It
 * asks its presenter for that range once and shows the result as a bar chart with totals.
 */
public abstract class HistoryItemFragment<P extends BasePresenter & HistoryItemFragment.Loader, D> extends Fragment {
    /**
     * The loads of a history presenter, one per range.
     */
    public interface Loader {
        void load7DaysData();

        void load4WeeksData();

        void load1YearData();
    }

    /**
     * Bound by the subclass's binding: the chart, the range's dates and its main total.
     */
    public BarChart mBarChart;
    public TextView tv_time;
    public TextView tv_total;

    protected P mPresenter;
    /**
     * Makes loadData run at most once per instance.
     */
    boolean isloadData = true;

    protected abstract int getLayoutId();

    public abstract void showData(D data);

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, root);
        tv_total.setTypeface(LovewinApplication.getTypeface());
        setupBarChart(getActivity(), mBarChart);
        loadData();
        return root;
    }

    public void loadData() {
        if (mPresenter != null && isloadData) {
            isloadData = false;
            int type = getArguments().getInt("type");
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
    }

    /**
     * The dates the chart of a range covers, both ends inclusive: the last 7 days, the last 28
     * days, or the twelve months ending with this one.
     */
    public static String getRange(int type) {
        LocalDate start;
        switch (type) {
            case HistoryTabsFragment.HISTORY_TAB_DAYS:
                start = LocalDate.now().minusDays(6);
                break;
            case HistoryTabsFragment.HISTORY_TAB_WEEKS:
                start = LocalDate.now().minusDays(27);
                break;
            default:
                start = LocalDate.now().minusMonths(11).withDayOfMonth(1);
                break;
        }
        return start.toString("yyyy-MM-dd") + "~" + LocalDate.now().toString("yyyy-MM-dd");
    }

    /**
     * Read-only bar chart with date labels below and grey grid lines.
     */
    public static void setupBarChart(Context context, BarChart chart) {
        int grey = ContextCompat.getColor(context, R.color.white_grey);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDescription("");
        chart.setDrawValueAboveBar(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText(context.getString(R.string.barchart_no_data));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(grey);
        xAxis.setTextSize(10f);

        YAxis yLeft = chart.getAxisLeft();
        yLeft.setStartAtZero(true);
        yLeft.setLabelCount(3, false);
        yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeft.setDrawGridLines(true);
        yLeft.setGridColor(grey);
        yLeft.setAxisLineColor(grey);
        yLeft.setTextColor(grey);
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * Shows one data set; with several colours, bars (or the parts of stacked bars) take them in
     * turn.
     */
    public static void setBarData(BarChart chart, ArrayList<String> xVals, ArrayList<BarEntry> dataList, int[] colors) {
        BarDataSet set = new BarDataSet(dataList, "DataSet");
        set.setBarSpacePercent(30f);
        set.setDrawValues(false);
        set.setColors(colors);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        chart.setData(new BarData(xVals, dataSets));
        chart.invalidate();
    }
}
