/*
 * Writes a list of Sleep entries through the sleep repository in a single saveSleep call, then
 * reports success with a response that holds nothing. The list object given to the request is the
 * one the repository receives.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.SleepRepository;

import java.util.ArrayList;

public class SaveSleep extends UseCase<SaveSleep.RequestValues, SaveSleep.ResponseValue> {

    private final SleepRepository mRepository;

    public SaveSleep(@NonNull SleepRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        mRepository.saveSleep(requestValues.getSleepList());

        // Callback
        ResponseValue responseValue = new ResponseValue();
        // onSuccess follows the save call directly, so it runs after saveSleep returns and is
        // skipped entirely if that call throws.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private ArrayList<Sleep> mSleepList;

        public RequestValues(@NonNull ArrayList<Sleep> sleepList) {
            mSleepList = sleepList;
        }

        public ArrayList<Sleep> getSleepList() {
            return mSleepList;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
