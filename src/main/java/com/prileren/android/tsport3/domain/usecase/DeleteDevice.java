/*
 * Removes the device carried in the request through the devices repository and then reports
 * success with an empty response.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;

/**
 * delete device
 */
public class DeleteDevice extends UseCase<DeleteDevice.RequestValues, DeleteDevice
        .ResponseValue> {

    private final DevicesRepository mRepository;

    public DeleteDevice(@NonNull DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // The device is passed on without a null check. Success follows the call without any check
        // on its outcome.
        mRepository.deleteDevice(requestValues.getDevice());
        getUseCaseCallback().onSuccess(new ResponseValue());
    }


    public static final class RequestValues implements UseCase.RequestValues {

        private SmartDevice mDevice;


        /**
         * The request holds whatever device it is given, including null.
         */
        public RequestValues(SmartDevice device){
            mDevice = device;
        }

        public SmartDevice getDevice(){
            return mDevice;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
