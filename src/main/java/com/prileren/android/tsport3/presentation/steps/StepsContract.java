package com.prileren.android.tsport3.presentation.steps;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

/**
 * Contract between the steps page and its presenter.
 */
public class StepsContract {

    public interface View extends BaseView<Presenter> {

        /**
         * The steps goal of the user, the full scale of the ring.
         */
        void setGoal(int goal);

        void showData(StepsInfo stepsInfo);

        /**
         * Loads today's steps again.
         */
        void reload();
    }

    public interface Presenter extends BasePresenter<View> {

        /**
         * Loads the steps of the day that starts at date (local midnight in ms).
         */
        void loadData(long date);
    }
}
