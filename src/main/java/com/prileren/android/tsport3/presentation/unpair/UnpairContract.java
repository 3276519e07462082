package com.prileren.android.tsport3.presentation.unpair;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;

/**
 * Unpair screen: the presenter holds the paired device for the confirmation text and unpairs it.
 */
public class UnpairContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter<View> {

        DeviceInfo getDeviceInfo();

        void unpair();
    }
}
