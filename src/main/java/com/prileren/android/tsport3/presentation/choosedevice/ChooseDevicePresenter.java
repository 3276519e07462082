/*
 * Drives the device-picker screen. start fills the attached view with every device entry read by
 * the shared config loader. configDevice saves the chosen name as the device type and then sets up
 * the Bluetooth manager for it.
 */
package com.prileren.android.tsport3.presentation.choosedevice;

import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class ChooseDevicePresenter implements ChooseDeviceContract.Presenter {

    private ChooseDeviceContract.View mView;

    @Override
    public void setView(ChooseDeviceContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // setView must run first, or mView is null here.
        mView.showData(DevicesConfigLoader.getInstance(LovewinApplication.getContext()).getDevicesList());
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void configDevice(String name) {
        // The pairing flag is cleared before the new type is stored, so a previous pairing is not
        // carried over to the newly chosen device.
        LovewinApplication.getConfiguration().setIsPaired(LovewinApplication.getContext(), false);
        LovewinApplication.getConfiguration().setDeviceType(LovewinApplication.getContext(), name);
        LwBluetoothManager.getInstance().init(LovewinApplication.getContext(), name);
    }
}
