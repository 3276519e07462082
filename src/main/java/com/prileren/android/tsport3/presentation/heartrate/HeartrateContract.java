/*
 * Pairs the home heart-rate card with its presenter: the view takes a gauge maximum, a history
 * snapshot, and live heart-rate and VO2max readings, and reload() asks the presenter to run
 * loadData again.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

public class HeartrateContract {

    public interface View extends BaseView<Presenter> {

        void setMaxProgress(int total);

        void showData(HeartrateInfo heartrateInfo);

        void showRealTimeHeartRate(int data);

        void showRealTimeVo2Max(int data);

        void reload();
    }

    public interface Presenter extends BasePresenter<View> {

        void loadData();

    }
}
