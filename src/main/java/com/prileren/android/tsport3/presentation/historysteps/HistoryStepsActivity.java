/*
 * Step history screen: the base history host given the steps title, HistoryStepsFragment as its
 * view and HistoryStepsPresenter as its presenter.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import com.prileren.android.tsport3.R;

/**
 * Step history over 7 days, 4 weeks and one year.
 */
public class HistoryStepsActivity extends HistoryActivity<HistoryStepsFragment, HistoryStepsPresenter> {

    @Override
    protected String getToolbarTitle() {
        // Read on each call, so the title follows the current resources.
        return getResources().getString(R.string.menu_steps);
    }

    @Override
    protected Class<HistoryStepsFragment> getViewClass() {
        return HistoryStepsFragment.class;
    }

    @Override
    protected Class<HistoryStepsPresenter> getPresenterClass() {
        return HistoryStepsPresenter.class;
    }
}
