package com.prileren.android.tsport3.presentation.historysteps;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

/**
 * Three history ranges: 7 days, 4 weeks and one year. Each load method is answered through the
 * matching show method.
 */
public interface HistoryStepsContract {

    interface View extends BaseView<Presenter> {
        void show7DaysData(StepsInfo historySteps);
        void show4WeeksData(StepsInfo historySteps);
        void show1YearData(StepsInfo historySteps);
    }

    interface Presenter extends BasePresenter<View>, HistoryItemFragment.Loader {
    }
}
