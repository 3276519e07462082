/*
 * Persists step records through the steps repository in one saveSteps call, then reports success
 * with an empty response. The request takes either a ready-made list or a single Steps entry. A
 * single entry is wrapped in a new one-item list, so the request holds a list in both cases.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.StepsRepository;

import java.util.ArrayList;

public class SaveSteps extends UseCase<SaveSteps.RequestValues, SaveSteps.ResponseValue> {

    private final StepsRepository mRepository;

    public SaveSteps(@NonNull StepsRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        mRepository.saveSteps(requestValues.getStepsList());

        // Callback
        ResponseValue responseValue = new ResponseValue();
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private ArrayList<Steps> mStepsList;

        public RequestValues(@NonNull ArrayList<Steps> stepsList) {
            mStepsList = stepsList;
        }

        /**
         * Wraps the one entry in a fresh list, so execute and the repository see the same shape
         * that the list constructor gives.
         */
        public RequestValues(@NonNull Steps steps) {
            mStepsList = new ArrayList<>();
            mStepsList.add(steps);
        }

        public ArrayList<Steps> getStepsList() {
            return mStepsList;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
