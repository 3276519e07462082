/*
 * Turns the presenter's three sleep results into page updates. Each show method forwards its
 * SleepInfo to HistoryTabsFragment.showData with the tab constant for its range, and newItem
 * supplies a HistorySleepItemFragment for every page.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import com.prileren.android.tsport3.presentation.historysteps.HistoryItemFragment;
import com.prileren.android.tsport3.presentation.historysteps.HistoryTabsFragment;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

/**
 * Sleep history tabs; each result goes to the page of its range.
 */
public class HistorySleepFragment extends HistoryTabsFragment<HistorySleepContract.Presenter, SleepInfo>
        implements HistorySleepContract.View {

    public static HistorySleepFragment newInstance() {
        return new HistorySleepFragment();
    }

    @Override
    protected HistoryItemFragment<HistorySleepContract.Presenter, SleepInfo> newItem() {
        return new HistorySleepItemFragment();
    }

    @Override
    public void show7DaysData(SleepInfo sleepInfo) {
        showData(HISTORY_TAB_DAYS, sleepInfo);
    }

    @Override
    public void show4WeeksData(SleepInfo sleepInfo) {
        showData(HISTORY_TAB_WEEKS, sleepInfo);
    }

    @Override
    public void show1YearData(SleepInfo sleepInfo) {
        // The one-year result goes to the tab constant named for months.
        showData(HISTORY_TAB_MONTHS, sleepInfo);
    }
}
