/*
 * Fetches step records for a trailing week, month or year and hands them to the bound view. Each
 * load method builds a request from the start of today and the start of a day one period back. It
 * runs the one shared GetStepsDuringDate use case through the UseCaseHandler singleton. On success
 * it turns the returned data into StepsInfo with the matching converter and calls the matching
 * show method; on error it logs and calls showNoData. setView must be called before any result
 * arrives, since the callbacks use mView without a null check, and the lifecycle methods do
 * nothing.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetStepsDuringDate;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * Loads the step history for the requested period and updates the view.
 */
public class HistoryStepsPresenter implements HistoryStepsContract.Presenter {
    /**
     * The view that receives results; it is set only through setView and read by every callback
     * below.
     */
    private HistoryStepsContract.View mView;

    /**
     * Created once in the constructor and reused by all three load methods, each of which sends
     * its own RequestValues.
     */
    private GetStepsDuringDate mGetStepsDuringDate;

    public HistoryStepsPresenter() {
        mGetStepsDuringDate = new GetStepsDuringDate(StepsRepository.getInstance());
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
    public void setView(HistoryStepsContract.View view) {
        // Replaces any earlier view, and there is no unbind, so a callback that arrives later goes
        // to whichever view was set last.
        mView = view;
    }

    @Override
    public void load7DaysData() {
        // today is the start of this day and firstDay the start of the day seven days back, both as
        // epoch milliseconds in the default time zone. They are passed as (today, earlier), and
        // apart from a DST change they are 7 × 86,400,000 = 604,800,000 ms apart.
        long today = LocalDate.now().toDate().getTime();
        long firstDay = LocalDate.now().minusDays(7).toDate().getTime();

        UseCaseHandler.getInstance().execute(mGetStepsDuringDate, new GetStepsDuringDate.RequestValues(today, firstDay), new UseCase.UseCaseCallback<GetStepsDuringDate.ResponseValue>() {
            @Override
            public void onSuccess(GetStepsDuringDate.ResponseValue response) {
                // The seven-day converter needs a Context, which comes from the application rather
                // than from the view.
                StepsInfo stepsInfo = StepsInfo.fromEntityTo7Days(LovewinApplication.getContext(), response.getData());
                mView.show7DaysData(stepsInfo);
            }

            @Override
            public void onError() {
                Timber.e("Get the steps list failed.");
                // A failed request shows the empty state; all three loads handle errors the same
                // way.
                mView.showNoData();
            }
        });
    }

    @Override
    public void load4WeeksData() {
        long today = LocalDate.now().toDate().getTime();
        // minusMonths(1) moves back one calendar month and clamps the day when it does not exist,
        // so the span is 28 to 31 days rather than four fixed weeks; a 31st, for example, goes
        // back to the last day of a shorter month.
        long firstDay = LocalDate.now().minusMonths(1).toDate().getTime();

        UseCaseHandler.getInstance().execute(mGetStepsDuringDate, new GetStepsDuringDate.RequestValues(today, firstDay), new UseCase.UseCaseCallback<GetStepsDuringDate.ResponseValue>() {
            @Override
            public void onSuccess(GetStepsDuringDate.ResponseValue response) {
                StepsInfo stepsInfo = StepsInfo.fromEntityTo4Weeks(LovewinApplication.getContext(), response.getData());
                mView.show4WeeksData(stepsInfo);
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
        long today = LocalDate.now().toDate().getTime();
        // minusYears(1) keeps the month and day, so the span is 365 days, or 366 when a leap day
        // falls inside it.
        long firstDay = LocalDate.now().minusYears(1).toDate().getTime();

        UseCaseHandler.getInstance().execute(mGetStepsDuringDate, new GetStepsDuringDate.RequestValues(today, firstDay), new UseCase.UseCaseCallback<GetStepsDuringDate.ResponseValue>() {
            @Override
            public void onSuccess(GetStepsDuringDate.ResponseValue response) {
                // Same flow as the other loads, but with the yearly converter and show method.
                StepsInfo stepsInfo = StepsInfo.fromEntityTo1Year(LovewinApplication.getContext(), response.getData());
                mView.show1YearData(stepsInfo);
            }

            @Override
            public void onError() {
                Timber.e("Get the steps list failed.");
                mView.showNoData();
            }
        });
    }
}
