/*
 * Supplies the sleep title and the fragment and presenter classes to HistoryActivity. There is no
 * other behaviour here: the three ranges come from the shared history tabs and from the sleep
 * presenter.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.historysteps.HistoryActivity;

/**
 * Sleep history over 7 days, 4 weeks and one year.
 */
public class HistorySleepActivity extends HistoryActivity<HistorySleepFragment, HistorySleepPresenter> {

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.menu_sleep);
    }

    @Override
    protected Class<HistorySleepFragment> getViewClass() {
        return HistorySleepFragment.class;
    }

    @Override
    protected Class<HistorySleepPresenter> getPresenterClass() {
        return HistorySleepPresenter.class;
    }
}
