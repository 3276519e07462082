package com.prileren.android.tsport3.presentation.sport;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

/**
 * Contract between the sport list page and its presenter.
 */
public class SportContract {

    public interface View extends BaseView<Presenter> {

        void showData(List<SportInfo> sportInfoList);

        /**
         * Loads the sports again.
         */
        void reload();
    }

    public interface Presenter extends BasePresenter<View> {
    }
}
