/*
 * Passes the disconnect-alert choice to the wearable helper held by the Bluetooth manager
 * singleton. start re-sends the stored choice, and toggleLinkLossAlert forwards a new one.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class DeviceSettingsPresenter implements DeviceSettingsContract.Presenter {

    private DeviceSettingsContract.View mView;
    /**
     * Read once when the presenter is constructed, so a helper swapped into the Bluetooth manager
     * later is not used here.
     */
    protected IWearable mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

    @Override
    public void setView(DeviceSettingsContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        mWearableHelper.toggleLinkLossAlert(
                LovewinApplication.getConfiguration().getDisconnectAlert(LovewinApplication.getContext()));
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
    public void toggleLinkLossAlert(boolean on) {
        mWearableHelper.toggleLinkLossAlert(on);
    }

}
