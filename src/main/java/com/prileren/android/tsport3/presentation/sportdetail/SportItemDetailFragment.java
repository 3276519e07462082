/*
 * Shows one sport session's summary figures, namely distance, steps, time, calories, pace, speed,
 * stride and heart rate, as a page of the sport detail screen. After setPresenter, onCreateView
 * binds the views, applies the application's typeface and asks the presenter for sport data. The
 * presenter answers through showSport. Per-sample records passed to showSportDetail are ignored on
 * this page.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.graphics.Typeface;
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
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

public class SportItemDetailFragment extends Fragment implements SportDetailItem {
    @BindView(R.id.sport_distance_value)
    protected TextView mDistance;
    @BindView(R.id.sport_steps_value)
    protected TextView mSteps;
    @BindView(R.id.sport_time_value)
    protected TextView mDuration;
    @BindView(R.id.sport_cal_value)
    protected TextView mCalorie;
    @BindView(R.id.avg_pace_value)
    protected TextView mAvgPace;
    @BindView(R.id.avg_speed_value)
    protected TextView mAvgSpeed;
    @BindView(R.id.stride_freq_value)
    protected TextView mStrideFreq;
    @BindView(R.id.stride_len_value)
    protected TextView mStrideLen;
    @BindView(R.id.heart_rate_value)
    protected TextView mHeartRate;
    /**
     * These rows are hidden for cycling. Only their visibility changes, so plain View types are
     * enough, and package access lets the binding class assign them.
     */
    @BindView(R.id.ll_steps)
    View ll_steps;
    @BindView(R.id.rl_freq)
    View rl_freq;
    @BindView(R.id.rl_len)
    View rl_len;

    /**
     * Set through setPresenter and used in onCreateView, so it has to be set first.
     */
    private SportDetailContract.Presenter mPresenter;


    @Override
    public int getTitle() {
        return R.string.title_sport_detail_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sport_detail, container, false);
        // Binding must come before the typeface calls below, because they dereference the bound
        // fields.
        ButterKnife.bind(this, root);

        // Apply typefaces to all textviews in this fragment
        Typeface typeface = LovewinApplication.getTypeface();
        mDistance.setTypeface(typeface);
        mSteps.setTypeface(typeface);
        mDuration.setTypeface(typeface);
        mCalorie.setTypeface(typeface);
        mAvgPace.setTypeface(typeface);
        mAvgSpeed.setTypeface(typeface);
        mStrideFreq.setTypeface(typeface);
        mStrideLen.setTypeface(typeface);
        mHeartRate.setTypeface(typeface);

        // Display sport information
        mPresenter.loadSportData();

        return root;
    }

    /**
     * A null sportInfo leaves every field as it was. The first four values are shown as returned.
     * Unit strings from resources are appended after pace, speed, stride frequency, stride length
     * and heart rate.
     */
    @Override
    public void showSport(SportInfo sportInfo) {
        if (sportInfo != null) {
            mDistance.setText(sportInfo.getTotalDistance());
            mSteps.setText(sportInfo.getSteps());
            mDuration.setText(sportInfo.getTotalTime());
            mCalorie.setText(sportInfo.getCalore());
            mAvgPace.setText(sportInfo.getAvgPace() + getString(R.string.avg_pace_unit));
            mAvgSpeed.setText(sportInfo.getAvgSpeed() + getString(R.string.avg_speed_unit));
            mStrideFreq.setText(sportInfo.getStrideFreq() + getString(R.string.stride_freq_unit));
            mStrideLen.setText(sportInfo.getStrideLen() + getString(R.string.stride_len_unit));
            mHeartRate.setText(sportInfo.getHeartRate() + getString(R.string.heartrate_unit));
            if (null != sportInfo.getSportType()) {
                switch (sportInfo.getSportType()) {
                    // For cycling, the steps, stride-length and stride-frequency rows are hidden.
                    // No branch in this method makes them visible again.
                    case NUMBER_ACTIVE_TYPE_CYCLING:
                        ll_steps.setVisibility(View.GONE);
                        rl_len.setVisibility(View.GONE);
                        rl_freq.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * This page shows only summary values, so the per-sample records are ignored.
     */
    @Override
    public void showSportDetail(List<SportDetail> dataList) {
    }

    /**
     * Call this before the view is created, because onCreateView calls the presenter.
     */
    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
