package com.prileren.android.tsport3.presentation.historysleep;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.historysteps.HistoryItemFragment;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

/**
 * Three history ranges: 7 days, 4 weeks and one year. Each load method is answered through the
 * matching show method.
 */
public interface HistorySleepContract {

    interface View extends BaseView<Presenter> {
        void show7DaysData(SleepInfo historySleep);
        void show4WeeksData(SleepInfo historySleep);
        void show1YearData(SleepInfo historySleep);
    }

    interface Presenter extends BasePresenter<View>, HistoryItemFragment.Loader {
    }
}
