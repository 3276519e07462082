package com.prileren.android.tsport3.presentation.scan;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

import java.util.ArrayList;

/**
 * Pairs the device scan screen with its presenter: scanning control, manual scan and clearing on
 * one side; the device list, scan animation, home navigation and Bluetooth-off notice on the
 * other.
 */
public class ScanContract {

    interface Presenter extends BasePresenter<View> {
        void scan(boolean enable);

        void scanByManual();

        void clearDevice();
    }

    interface View extends BaseView<Presenter> {
        void showData(ArrayList<LwExtendedBluetoothDevice> list);

        void addData(LwExtendedBluetoothDevice device);

        void startAnimation();

        void stopAnimation();

        void gotoHome();

        void showBluetoothOff();
    }
}
