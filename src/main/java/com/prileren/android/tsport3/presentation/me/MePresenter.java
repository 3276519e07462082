/*
 * Supplies MeFragment with device information. start runs GetDeviceInfo through UseCaseHandler,
 * converts the result into a DeviceInfo and calls showDeviceInfo, or showNoData on error. The
 * constructor registers with the default EventBus and destroy unregisters; in between, a device
 * DataChangedEvent delivered on the main thread makes the view reload, which calls start again.
 * Both callbacks and the event use mView, so setView must come before them.
 */
package com.prileren.android.tsport3.presentation.me;

import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MePresenter implements MeContract.Presenter {

    private MeContract.View mView;
    private GetDeviceInfo mGetDeviceInfo;

    public MePresenter() {
        mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
        // The presenter stays registered with the bus until destroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(MeContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues(), new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
            @Override
            public void onSuccess(GetDeviceInfo.ResponseValue response) {
                // Name and sync time come from the DeviceInfo built from the response entity with
                // the application context.
                DeviceInfo info = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                mView.showDeviceInfo(info.getName(), info.getSyncTime());
            }

            @Override
            public void onError() {
                Timber.e("Get the device info failed.");
                // On error the view shows its no-device state, which changes what the device row
                // does.
                mView.showNoData();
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
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }
    @Override
    public boolean isSupportHeartrate() {
        // Returns false in all cases.
        return false;
    }

    @Override
    public boolean isSupportGps() {
        // Returns false in all cases.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        // Events for other data types are ignored.
        if (DataChangedEvent.DataType.DATA_TYPE_DEVICE == event.getDataType()) {
            mView.reload();
        }
    }
}
