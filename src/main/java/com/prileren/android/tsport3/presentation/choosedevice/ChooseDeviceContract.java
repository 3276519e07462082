/*
 * Pairs the device-picker view and presenter: the presenter records the device the user picks by
 * name, and the view shows the list of loaded device configurations.
 */
package com.prileren.android.tsport3.presentation.choosedevice;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

import java.util.LinkedList;

public class ChooseDeviceContract {

    interface Presenter extends BasePresenter<View> {
        void configDevice(String deviceName);
    }

    interface View extends BaseView<Presenter> {
        void showData(LinkedList<DevicesConfigLoader.DeviceConfigInfo> devicesList);
    }
}
