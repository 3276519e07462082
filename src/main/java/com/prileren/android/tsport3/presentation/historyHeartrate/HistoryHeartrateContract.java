/*
 * Pairs the history view and presenter: each load method on the presenter has a matching show
 * method on the view that receives the result for the same range.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

public interface HistoryHeartrateContract {

    interface View extends BaseView<Presenter>{
        void show7DaysData(HeartrateInfo heartrateInfo);
        void show4WeeksData(HeartrateInfo heartrateInfo);
        void show1YearData(HeartrateInfo heartrateInfo);
    }

    interface Presenter extends BasePresenter<View> {
        void load7DaysData();

        void load4WeeksData();

        void load1YearData();
    }
}
