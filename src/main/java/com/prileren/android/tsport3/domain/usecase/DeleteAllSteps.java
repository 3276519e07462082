/*
 * Removes every steps record through the repository and then reports success with an empty
 * response.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.repository.StepsRepository;

/**
 * delete all steps records
 */
public class DeleteAllSteps extends UseCase<DeleteAllSteps.RequestValues, DeleteAllSteps
        .ResponseValue> {

    private final StepsRepository mRepository;

    public DeleteAllSteps(@NonNull StepsRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        // Success is reported as soon as deleteAll returns, because this code has no failure
        // branch.
        mRepository.deleteAll();
        getUseCaseCallback().onSuccess(new ResponseValue());
    }


    public static final class RequestValues implements UseCase.RequestValues {

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
