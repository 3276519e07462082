/*
 * Persists one SmartDevice through the devices repository, then reports success with an empty
 * response. The request carries only the device. execute passes it straight to saveDevice and
 * calls onSuccess after that call returns, without reading any result from it.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;

public class SaveDeviceInfo extends UseCase<SaveDeviceInfo.RequestValues, SaveDeviceInfo.ResponseValue> {

    private final DevicesRepository mRepository;

    public SaveDeviceInfo(@NonNull DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        mRepository.saveDevice(requestValues.getDevice());

        // Callback
        ResponseValue responseValue = new ResponseValue();
        // Reached only when saveDevice returns normally; the response carries no data, so callers
        // learn only that the save call finished.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final SmartDevice mDevice;

        public RequestValues(@NonNull SmartDevice device) {
            mDevice = device;
        }

        public SmartDevice getDevice() {
            return mDevice;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
