/*
 * Makes HistoryStepsItemFragment pages and turns each presenter show call into showData with that
 * range's tab index. For example, show4WeeksData passes tab 1, which is the page created with type
 * 1.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import com.prileren.android.tsport3.presentation.model.StepsInfo;

/**
 * Step history tabs; each result goes to the page of its range.
 */
public class HistoryStepsFragment extends HistoryTabsFragment<HistoryStepsContract.Presenter, StepsInfo>
        implements HistoryStepsContract.View {

    /**
     * Sets no arguments; the pages get their "type" from the tab host.
     */
    public static HistoryStepsFragment newInstance() {
        return new HistoryStepsFragment();
    }

    @Override
    protected HistoryItemFragment<HistoryStepsContract.Presenter, StepsInfo> newItem() {
        // Called once per tab each time the tab host builds its view.
        return new HistoryStepsItemFragment();
    }

    @Override
    public void show7DaysData(StepsInfo stepsInfo) {
        showData(HISTORY_TAB_DAYS, stepsInfo);
    }

    @Override
    public void show4WeeksData(StepsInfo stepsInfo) {
        showData(HISTORY_TAB_WEEKS, stepsInfo);
    }

    @Override
    public void show1YearData(StepsInfo stepsInfo) {
        showData(HISTORY_TAB_MONTHS, stepsInfo);
    }
}
