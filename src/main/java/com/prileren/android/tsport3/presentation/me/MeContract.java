package com.prileren.android.tsport3.presentation.me;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

/**
 * Contract between the Me page and its presenter.
 */
public class MeContract {

    public interface View extends BaseView<Presenter> {

        /**
         * Loads the device info again.
         */
        void reload();

        void showDeviceInfo(String name, String syncTime);
    }

    public interface Presenter extends BasePresenter<View> {

        boolean isSupportHeartrate();

        boolean isSupportGps();
    }
}
