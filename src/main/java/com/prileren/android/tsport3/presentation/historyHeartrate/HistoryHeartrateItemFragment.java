/*
 * Draws one range of heart-rate history. It sets a date-range label and asks the shared presenter
 * for that range's data, then fills a chart and the lowest and highest readings when the data
 * comes back. The 'type' argument picks the range, and a flag limits the request to one per
 * fragment instance.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.HeartRateChartInfo;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.widget.HChart;

import org.joda.time.LocalDate;

public class HistoryHeartrateItemFragment extends Fragment {
    private HistoryHeartrateContract.Presenter mPresenter;

    @BindView(R.id.hchart)
    HChart hChart;
    @BindView(R.id.tv_min)
    TextView tv_min;
    @BindView(R.id.tv_max)
    TextView tv_max;
    @BindView(R.id.tv_time)
    TextView tv_time;
    /**
     * Cleared on the first request, so any later loadData call on this instance does nothing.
     */
    boolean isloadData = true;

    public HistoryHeartrateItemFragment() {
    }

    public static HistoryHeartrateItemFragment newInstance() {
        return new HistoryHeartrateItemFragment();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_heart_item, container, false);
        ButterKnife.bind(this, root);
        tv_max.setTypeface(LovewinApplication.getTypeface());
        tv_min.setTypeface(LovewinApplication.getTypeface());
        // Runs after binding because loadData writes the range label into tv_time.
        loadData();
        return root;
    }

    public void setPresenter(HistoryHeartrateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void loadData() {
        // Without a presenter nothing is requested and the flag stays set, so a later call can
        // still load.
        if (mPresenter != null && isloadData) {
            isloadData = false;
            int type = getArguments().getInt("type");
            String end = LocalDate.now().toString("yyyy-MM-dd");
            switch (type) {
                case 0:
                    mPresenter.load7DaysData();
                    // Six days back plus today labels a seven-day span, the same start the
                    // presenter uses in load7DaysData.
                    String start = LocalDate.now().minusDays(6).toString("yyyy-MM-dd");
                    tv_time.setText(start + "~" + end);
                    break;
                case 1:
                    // 29 days back plus today covers 30 days, which matches the start the
                    // presenter uses in load4WeeksData.
                    start = LocalDate.now().minusDays(29).toString("yyyy-MM-dd");
                    tv_time.setText(start + "~" + end);
                    mPresenter.load4WeeksData();
                    break;
                case 2:
                    start = LocalDate.now().minusYears(1).toString("yyyy-MM-dd");
                    tv_time.setText(start + "~" + end);
                    mPresenter.load1YearData();
                    break;
            }
        }
    }

    public void showData(HeartrateInfo heartrateInfo) {
        // Both start at 0, and that is what is shown when the chart array is empty.
        int max = 0;
        int min = 0;
        hChart.setHeartRateChartInfos(heartrateInfo.heartRateChartInfos);
        // A minimum of 0 means no reading, so it never replaces a real one
        for (int j = 0; j < heartrateInfo.heartRateChartInfos.length; j++) {
            HeartRateChartInfo heartrate = heartrateInfo.heartRateChartInfos[j];
            // A running minimum of 0 takes the next entry's minimum. For minimums 0, 62, 58 the
            // value goes 0, 62, 58, and for maximums 70, 95, 80 the maximum ends at 95.
            if (min == 0) {
                min = heartrate.min;
            }
            if (max < heartrate.max) {
                max = heartrate.max;
            }
            if (min > heartrate.min && heartrate.min != 0) {
                min = heartrate.min;
            }
        }
        tv_min.setText(String.valueOf(min));
        tv_max.setText(String.valueOf(max));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
