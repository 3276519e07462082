/*
 * Answers the three history loads by running GetSleepByDate through the shared UseCaseHandler from
 * a start date to today. The records are then converted with the SleepInfo factory for the range
 * and passed to the matching show method. The lifecycle methods do nothing, so the view set
 * through setView stays in use for every later callback.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetSleepByDate;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historysteps.HistoryTabsFragment;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * Loads the sleep history for the requested range and updates the view. A night is dated by the
 * day it ends on, and its records carry the date they start on, so each range asks for one day
 * more at its start.
 */
public class HistorySleepPresenter implements HistorySleepContract.Presenter {
    private HistorySleepContract.View mView;

    /**
     * A single use case instance serves every load.
     */
    private GetSleepByDate mGetSleepByDate = new GetSleepByDate(SleepRepository.getInstance());

    @Override
    public void setView(HistorySleepContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void load7DaysData() {
        // Seven days back from today, e.g. the 8th for a load on the 15th. This covers the seven
        // days 9 to 15 plus the extra day at the start.
        load(LocalDate.now().minusDays(7), HistoryTabsFragment.HISTORY_TAB_DAYS);
    }

    @Override
    public void load4WeeksData() {
        // 28 days back covers four weeks of days plus the one extra day before the first.
        load(LocalDate.now().minusDays(28), HistoryTabsFragment.HISTORY_TAB_WEEKS);
    }

    @Override
    public void load1YearData() {
        // Takes the first day of the month eleven months back and steps one day earlier. For a
        // load in month M, that is the last day of month M-12, the day before the first of the
        // twelve months shown.
        load(LocalDate.now().minusMonths(11).withDayOfMonth(1).minusDays(1), HistoryTabsFragment.HISTORY_TAB_MONTHS);
    }

    private void load(LocalDate start, final int tab) {
        // Both ends are start-of-day times in the default zone, as epoch milliseconds; the request
        // takes today first, then the start.
        long today = LocalDate.now().toDate().getTime();
        UseCaseHandler.getInstance().execute(mGetSleepByDate,
                new GetSleepByDate.RequestValues(today, start.toDate().getTime()),
                new UseCase.UseCaseCallback<GetSleepByDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSleepByDate.ResponseValue response) {
                        // tab is fixed for each load, so the switch picks that range's converter
                        // and show method. Any value other than the days and weeks tabs is treated
                        // as the year.
                        switch (tab) {
                            case HistoryTabsFragment.HISTORY_TAB_DAYS:
                                mView.show7DaysData(SleepInfo.fromEntityTo7Days(LovewinApplication.getContext(), response.getData()));
                                break;
                            case HistoryTabsFragment.HISTORY_TAB_WEEKS:
                                mView.show4WeeksData(SleepInfo.fromEntityTo4Weeks(LovewinApplication.getContext(), response.getData()));
                                break;
                            default:
                                mView.show1YearData(SleepInfo.fromEntityTo1Year(LovewinApplication.getContext(), response.getData()));
                                break;
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the sleep list failed.");
                        // On failure the view is told there is no data, whichever tab asked.
                        mView.showNoData();
                    }
                });
    }
}
