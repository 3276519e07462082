/*
 * Fetches the current device from the devices repository and passes it on as the use case
 * response, or reports an error when no device is available.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

/**
 * get device info
 */
public class GetDeviceInfo extends UseCase<GetDeviceInfo.RequestValues,GetDeviceInfo.ResponseValue> {

    private final DevicesRepository mRepository;

    public GetDeviceInfo(@NonNull DevicesRepository repository){
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The request carries no parameters. The repository decides which device counts as "my
        // device".
        mRepository.getMyDevice(new DevicesDataSource.GetMyDeviceCallback() {
            @Override
            public void onDeviceLoaded(SmartDevice device) {
                GetDeviceInfo.ResponseValue response = new GetDeviceInfo.ResponseValue(device);
                getUseCaseCallback().onSuccess(response);
            }

            @Override
            public void onDataNotAvailable() {
                // When no device is available, onError is sent with no value, so callers cannot
                // see the cause.
                getUseCaseCallback().onError();
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public RequestValues(){}
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * The device is kept as the reference the repository delivered.
         */
        private SmartDevice mDevice;

        public ResponseValue(@NonNull SmartDevice device){
            mDevice = device;
        }

        public SmartDevice getData(){
            return mDevice;
        }
    }
}
