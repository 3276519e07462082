package com.prileren.android.tsport3.presentation.devicesettings;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

/**
 * Phone-side alert settings: the view is a preference screen, the presenter passes the watch's
 * link-loss alert on to the wearable.
 */
public class DeviceSettingsContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter<View> {

        void toggleLinkLossAlert(boolean on);
    }
}
