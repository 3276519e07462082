/*
 * Loads heart-rate history for three ranges when the view asks, each through a new GetHeartrate
 * run on the shared UseCaseHandler. Each load sets a start time and its own request type, 1, 2 or
 * 3, then sends the result to the matching show method, or calls showNoData on error. setView must
 * come before any load, because the callbacks write to the stored view; the lifecycle methods do
 * nothing.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetHeartrate;
import com.prileren.android.tsport3.domain.usecase.UseCase;

import org.joda.time.LocalDate;

import timber.log.Timber;

public class HistoryHeartratePresenter implements HistoryHeartrateContract.Presenter {
    private HistoryHeartrateContract.View mView;

    @Override
    public void setView(HistoryHeartrateContract.View view) {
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
        // The start of the day six days ago, in the default time zone and in epoch milliseconds,
        // so together with today the window is seven days.
        long startDate = LocalDate.now().minusDays(6).toDate().getTime();
        // A new use case is made for each call, so requests for different ranges never share one
        // instance.
        GetHeartrate getHeartrate = new GetHeartrate(HeartrateRepository.getInstance());
        UseCaseHandler.getInstance().execute(getHeartrate,
                new GetHeartrate.RequestValues().setStart(startDate).setType(1),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.show7DaysData(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        // After logging, the view is told there is no data; the history fragment's
                        // showNoData does nothing.
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void load4WeeksData() {
        // The start of the day 29 days ago; together with today the window covers 30 days.
        long startDate = LocalDate.now().minusDays(29).toDate().getTime();
        GetHeartrate getHeartrate = new GetHeartrate(HeartrateRepository.getInstance());
        UseCaseHandler.getInstance().execute(getHeartrate,
                new GetHeartrate.RequestValues().setStart(startDate).setType(2),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.show4WeeksData(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void load1YearData() {
        // The start of the same calendar day one year ago; Joda moves February 29 to February 28
        // when the previous year has no leap day.
        long startDate = LocalDate.now().minusYears(1).toDate().getTime();
        GetHeartrate getHeartrate = new GetHeartrate(HeartrateRepository.getInstance());
        UseCaseHandler.getInstance().execute(getHeartrate,
                new GetHeartrate.RequestValues().setStart(startDate).setType(3),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        mView.show1YearData(response.getData());
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        mView.showNoData();
                    }
                });
    }

}
