/*
 * Loads the currently stored device once at start, hands it to the view on request, and carries
 * out unpair for the unpair screen. The device lookup reports through a callback, so getDeviceInfo
 * returns null until onSuccess has run and stays null if the lookup fails. Unpairing broadcasts a
 * logout event, stops scanning and then tells the wearable helper to unpair.
 */
package com.prileren.android.tsport3.presentation.unpair;

import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.event.LogoutEvent;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UnpairPresenter implements UnpairContract.Presenter {

    private UnpairContract.View mView;

    private GetDeviceInfo mGetDeviceInfo;

    private DeviceInfo mDeviceInfo;

    protected IWearable mWearableHelper;

    public UnpairPresenter() {
        // Both collaborators are taken from shared singletons when the presenter is constructed.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
    }

    @Override
    public void setView(UnpairContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues()
                , new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetDeviceInfo.ResponseValue
                                                  response) {
                        // Overwrites any earlier result; the fragment reads it later through
                        // getDeviceInfo().
                        mDeviceInfo = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                    }

                    @Override
                    public void onError() {
                        // On failure nothing is stored, so the fragment's confirmation message
                        // falls back to the app name.
                        Timber.e("Get the device info failed.");
                    }
                });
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
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public void unpair() {
        EventBus.getDefault().post(new LogoutEvent(true));
        ScanFactory.getInstance().scan(false);
        mWearableHelper.unpair();
    }
}
