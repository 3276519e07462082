package com.prileren.android.tsport3.presentation.sleep;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

/**
 * Contract between the sleep page and its presenter.
 */
public class SleepContract {

    public interface View extends BaseView<Presenter> {

        void showData(SleepInfo sleepInfo);

        /**
         * Loads today's sleep again.
         */
        void reload();
    }

    public interface Presenter extends BasePresenter<View> {

        /**
         * Loads the sleep of the night between yesterday and date, both local midnight in ms.
         */
        void loadData(long date, long yesterday);
    }
}
