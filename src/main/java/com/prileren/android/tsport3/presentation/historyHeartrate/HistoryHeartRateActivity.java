/*
 * Hosts the heart-rate history screen by passing its fragment and presenter classes to
 * BaseActivity, setting the base layout and toolbar title, and making the left toolbar image act
 * as a back button.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class HistoryHeartRateActivity extends BaseActivity<HistoryHeartrateFragment, HistoryHeartratePresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.menu_heartrate);
    }

    @Override
    protected Class<HistoryHeartrateFragment> getViewClass() {
        return HistoryHeartrateFragment.class;
    }

    @Override
    protected Class<HistoryHeartratePresenter> getPresenterClass() {
        return HistoryHeartratePresenter.class;
    }

    /**
     * Bound to the left image's click as well as to the system back key; both just finish this
     * activity.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        finish();
    }

}
